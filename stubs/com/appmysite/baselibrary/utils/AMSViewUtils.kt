package com.appmysite.baselibrary.utils

import android.text.Html

/** Stand-in for the maker's UI library (not served): the one member the app calls. */
object AMSViewUtils {
    fun asHtmlString2(text: String?): String = Html.fromHtml(text ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
}
