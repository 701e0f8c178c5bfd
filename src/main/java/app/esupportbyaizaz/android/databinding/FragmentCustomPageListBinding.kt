/*
 * Does the same for the custom page list layout. Its root must be a FrameLayout holding the view
 * with id ams_page_list_view, or bind throws. CustomPageListFragment later adds its Compose
 * content to this root.
 */
package app.esupportbyaizaz.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.esupportbyaizaz.android.R
import com.appmysite.baselibrary.pagelist.AMSPageListView

class FragmentCustomPageListBinding(
    val root: FrameLayout,
    val amsPageListView: AMSPageListView
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.fragment_custom_page_list, parent, attachToParent))

        fun bind(view: View) = FragmentCustomPageListBinding(
            view as FrameLayout,
            view.findViewById(R.id.ams_page_list_view)!!
        )
    }
}
