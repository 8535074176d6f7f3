/*
 * Static page showing upload-script instructions. onCreateView inflates the layout without
 * attaching it to the container, and onViewCreated sets the title, renders the content string as
 * HTML and sends the back button to the base class's goBack.
 */
package com.pelvoro.app.home.ui

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.autotap.app.R
import com.pelvoro.app.base.BaseFragment

class UploadScriptFragment : BaseFragment() {

    companion object {
        fun newInstance() = UploadScriptFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_upload_script, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.titleName).setText(R.string.setting_upload_srcipt_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        // fromHtml turns the markup in the string resource into styled text using its
        // single-argument form.
        tvContent.setText(Html.fromHtml(getString(R.string.setting_upload_srcipt_content)))
        view.findViewById<ImageView>(R.id.backBtn).setOnClickListener {
            goBack()
        }

    }

}
