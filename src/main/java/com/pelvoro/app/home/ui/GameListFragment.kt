/*
 * Shows a list of GameBean items in a one-column RecyclerView and fades a background image as the
 * list scrolls. newInstance stores the list directly in mData instead of the arguments Bundle.
 * onSaveInstanceState copies it into saved state, and onViewCreated reads it back when the field
 * is empty. If neither source holds data, the host activity is finished. Scroll callbacks add up
 * the vertical offset to set the background alpha; when scrolling goes idle, the offset resets and
 * the alpha animates back to 1.
 */
package com.pelvoro.app.home.ui

import android.animation.ValueAnimator
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.autotap.app.R
import com.quaredex.hiido.PelvoRoHiidoReporter as PelvoRoReporter
import com.quaredex.model.GameBean
import com.quaredex.model.GameType
import com.quaredex.utils.ScreenUtil
import com.quaredex.utils.ScreenUtils
import com.pelvoro.app.base.BaseFragment
import com.pelvoro.app.home.adapter.GameListAdapter
import com.pelvoro.app.main.ui.ShareDialogFragment
import app.core.AnimHelper
import app.core.AnimUpdateListener
import app.core.BasicConfig
import kotlinx.android.synthetic.main.fragment_game_list.*
import tv.athena.util.DimensUtils

class GameListFragment : BaseFragment() {

    companion object {
        private const val SCROLL_ANIM_DURATION = 300L
        /**
         * 100dp converted to pixels once, when the companion is first used, through the
         * application context.
         */
        private val SCROLL_ANIM_OFFSET = DimensUtils.dip2pixel(BasicConfig.getInstance().appContext, 100f)
        private const val GAME_LIST_DATA_KEY = "GAME_LIST_DATA_KEY"
        private val TAG = GameListFragment::class.java.simpleName

        fun newInstance(arrayList: ArrayList<GameBean>): GameListFragment {
            val args = Bundle()
            val fragment = GameListFragment()
            fragment.arguments = args
            // The list lives only in this field, so a fragment recreated by the system gets it
            // from saved state instead.
            fragment.mData = arrayList
            return fragment
        }
    }

    private lateinit var mAdapter: GameListAdapter
    private var mData: ArrayList<GameBean>? = null
    /**
     * Sum of dy since scrolling last went idle; showBgAnim resets it to 0.
     */
    private var mAnimScrollYOffset: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_game_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The field wins; saved state is read only when the field is null.
        mData = mData
                ?: savedInstanceState?.getParcelableArrayList(GAME_LIST_DATA_KEY)
        if (mData == null) {
            activity().finish()
            return
        }
        initView()
        initEvent()
        // Reports resolution as "width*height", for example "1080*1920".
        PelvoRoReporter.reportResolutionEvent(ScreenUtils.getScreenWidth(context).toString() + "*" + ScreenUtils.getScreenHeight(context).toString())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mData?.let {
            outState.putParcelableArrayList(GAME_LIST_DATA_KEY, it)
        }
    }

    private fun initEvent() {
        requireView().findViewById<View>(R.id.fragment_game_lis_setting).setOnClickListener { SettingActivity.startAction(it.context) }
        fragment_game_lis_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showBgAnim()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateBgAlphaByScroll(dy)
            }
        })
    }

    // Fades the background out over the first SCROLL_ANIM_OFFSET pixels of scrolling.
    private fun updateBgAlphaByScroll(dy: Int) {
        // If SCROLL_ANIM_OFFSET were 300, an offset of 75 gives alpha (300 - 75) / 300 = 0.75, and
        // anything past 300 gives 0.
        mAnimScrollYOffset += dy
        // A negative offset means the list moved up since the last idle, so the background is
        // shown fully opaque.
        if (mAnimScrollYOffset < 0 && fragment_game_lis_iv_bg.alpha != 1f) {
            fragment_game_lis_iv_bg.alpha = 1f
        } else if (mAnimScrollYOffset <= SCROLL_ANIM_OFFSET) {
            fragment_game_lis_iv_bg.alpha = (SCROLL_ANIM_OFFSET - mAnimScrollYOffset).toFloat() / SCROLL_ANIM_OFFSET
        } else {
            fragment_game_lis_iv_bg.alpha = 0f
        }
    }

    // Animates the background back to full opacity once scrolling stops.
    private fun showBgAnim() {
        mAnimScrollYOffset = 0
        // Captured before the animation starts, so each frame runs from this value to 1. With
        // start 0.4 and animatedValue 0.5, the alpha is 0.4 + 0.5 * 0.6 = 0.7.
        val startAlpha = fragment_game_lis_iv_bg.alpha
        if (startAlpha != 1f) {
            AnimHelper.animate(0, SCROLL_ANIM_DURATION, object : AnimUpdateListener {
                override fun onAnimationUpdate(anim: ValueAnimator) {
                    // Frames can still arrive after the fragment is detached, when its views must
                    // not be touched.
                    if (isAdded) {
                        fragment_game_lis_iv_bg.alpha = startAlpha + (anim.animatedValue as Float) * (1f - startAlpha)
                    }
                }
            })
        }
    }

    private fun activity(): FragmentActivity {
        // Throws rather than returning null, so callers need the fragment to be attached.
        return activity ?: throw IllegalStateException("fragment host activity is null")
    }

    private fun showShareDialog() {
        PelvoRoReporter.reportShareEvent()
        ShareDialogFragment.show(childFragmentManager, 1)
    }

    private fun initView() {
        val rvParams = fragment_game_lis_rv.layoutParams as ConstraintLayout.LayoutParams
        // The status bar height as top margin keeps the list below the status bar.
        rvParams.topMargin = ScreenUtil.getInstance(activity()).statusBarHeight
        fragment_game_lis_rv.layoutParams = rvParams
        mAdapter = GameListAdapter(activity())
        mAdapter.apply {
            setOnItemClickListener { gameBean, i ->
                activity().let {
                    GameDetailActivity.startAction(it, gameBean)
                }
                // MyGames items report a launch event; every other type reports an installed-app
                // event.
                if (gameBean.gameType === GameType.MyGames) {
                    PelvoRoReporter.reportMainPageGameLaunchEvent(gameBean.appName.toString())
                } else {
                    PelvoRoReporter.reportInstalledAppEvent(gameBean.appName.toString())
                }
            }
            setOnShareClickListener {
                showShareDialog()
            }
        }
        fragment_game_lis_rv.apply {
            adapter = mAdapter
            layoutManager = GridLayoutManager(activity(), 1)
        }
        // Not null here, because onViewCreated returns before initView when mData is null.
        mAdapter.mDatas.addAll(mData!!)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Needs initView to have run, since mAdapter is lateinit and throws if read earlier.
     */
    fun updateData(arrayList: ArrayList<GameBean>) {
        mAdapter.mDatas.clear()
        mAdapter.mDatas.addAll(arrayList)
        mAdapter.notifyDataSetChanged()
    }
}
