/*
 * Stand-in for the kotlin-android-extensions accessors of layout fragment_coc_auto_collect (that
 * compiler plugin does not exist for Kotlin 2): each view the page names, found by its id.
 */
package kotlinx.android.synthetic.main.fragment_coc_auto_collect

import android.app.Fragment
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.autotap.app.R

val Fragment.enable_rl: View
    get() = view.findViewById(R.id.enable_rl)

val Fragment.enable_checkbox: CheckBox
    get() = view.findViewById(R.id.enable_checkbox)

val Fragment.enable_tv: TextView
    get() = view.findViewById(R.id.enable_tv)

val Fragment.lv_task_detail: ListView
    get() = view.findViewById(R.id.lv_task_detail)
