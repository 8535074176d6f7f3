/*
 * Stand-in for the kotlin-android-extensions accessors of layout fragment_coc_search_fish (that
 * compiler plugin does not exist for Kotlin 2): each view the page names, found by its id.
 */
package kotlinx.android.synthetic.main.fragment_coc_search_fish

import android.app.Fragment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.autotap.app.R

val Fragment.voice_rl: View
    get() = view.findViewById(R.id.voice_rl)

val Fragment.voice_checkbox: CheckBox
    get() = view.findViewById(R.id.voice_checkbox)

val Fragment.vibrator_rl: View
    get() = view.findViewById(R.id.vibrator_rl)

val Fragment.vibrator_checkbox: CheckBox
    get() = view.findViewById(R.id.vibrator_checkbox)

val Fragment.gold_num: EditText
    get() = view.findViewById(R.id.gold_num)

val Fragment.water_num: EditText
    get() = view.findViewById(R.id.water_num)

val Fragment.oil_num: EditText
    get() = view.findViewById(R.id.oil_num)
