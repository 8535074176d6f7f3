/*
 * Stand-in for the kotlin-android-extensions accessors of layout permits_fragment_layout (that
 * compiler plugin does not exist for Kotlin 2): each view the fragment names, found by its id.
 */
package kotlinx.android.synthetic.main.permits_fragment_layout

import android.support.v4.app.Fragment
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.autotap.app.R

val Fragment.permits_title: TextView
    get() = view!!.findViewById(R.id.permits_title)

val Fragment.permits_anim: LottieAnimationView
    get() = view!!.findViewById(R.id.permits_anim)
