/*
 * Stand-in for the kotlin-android-extensions accessors of layout fragment_game_list (that compiler
 * plugin does not exist for Kotlin 2): each view the fragment names, found by its id.
 */
package kotlinx.android.synthetic.main.fragment_game_list

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.autotap.app.R

val Fragment.fragment_game_lis_rv: RecyclerView
    get() = view!!.findViewById(R.id.fragment_game_lis_rv)

val Fragment.fragment_game_lis_iv_bg: ImageView
    get() = view!!.findViewById(R.id.fragment_game_lis_iv_bg)
