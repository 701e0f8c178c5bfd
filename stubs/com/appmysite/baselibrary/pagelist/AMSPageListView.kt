package com.appmysite.baselibrary.pagelist

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import androidx.paging.compose.LazyPagingItems

/** Stand-in for the maker's UI library (not served): a page list that shows each page's title. */
data class AMSPageListValue(val title: String)

class AMSPageListView(context: Context, attrs: AttributeSet? = null) : AbstractComposeView(context, attrs) {
    private var pages by mutableStateOf<LazyPagingItems<AMSPageListValue>?>(null)

    fun createPagePagingList(pages: LazyPagingItems<AMSPageListValue>) {
        this.pages = pages
    }

    @Composable
    override fun Content() {
        val pages = pages ?: return
        Column(Modifier.verticalScroll(rememberScrollState())) {
            for (index in 0 until pages.itemCount) Text(pages[index]?.title ?: "")
        }
    }
}
