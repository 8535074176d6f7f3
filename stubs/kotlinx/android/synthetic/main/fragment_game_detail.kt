/*
 * Stand-in for the kotlin-android-extensions accessors of layout fragment_game_detail (that compiler
 * plugin does not exist for Kotlin 2): each view the fragment names, found by its id.
 */
package kotlinx.android.synthetic.main.fragment_game_detail

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.autotap.app.R

val Fragment.fragment_game_detail_tv_launch: TextView
    get() = view!!.findViewById(R.id.fragment_game_detail_tv_launch)

val Fragment.fragment_game_detail_rv: RecyclerView
    get() = view!!.findViewById(R.id.fragment_game_detail_rv)

val Fragment.titleName: TextView
    get() = view!!.findViewById(R.id.titleName)

val Fragment.backBtn: ImageView
    get() = view!!.findViewById(R.id.backBtn)
