/*
 * Shows one game's details in a RecyclerView, where position 0 is a header row with the game's
 * icon, name and script count, and every later position is a script row. setScripts fills the list
 * and puts a placeholder bean at index 0 for the header. Each script row shows its name,
 * developer, usage count, the resolutions it supports checked against the display, a select or add
 * button, and a description that shows in short form and can be tapped open. The selection lives
 * in mSelectedScript and preSelectedPosition; the button's click handler updates both and saves
 * the choice through GameScriptsCache. The description state is kept in three collections owned by
 * the script delegate and passed into updateDescView.
 */
package com.pelvoro.app.home.adapter

import android.content.Context
import android.graphics.Color
import android.support.constraint.Group
import android.support.v7.widget.RecyclerView
import android.text.Layout
import android.text.StaticLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.autotap.app.R
import com.quaredex.basesdk.commonadapter.CommonViewHolder
import com.quaredex.basesdk.commonadapter.ItemDelegate
import com.quaredex.basesdk.commonadapter.MultiItemTypeAdapter
import com.quaredex.model.GameBean
import com.quaredex.model.GameType
import com.quaredex.model.ScriptBean
import com.quaredex.model.getNoSelectedScriptBean
import com.quaredex.model.getNullScriptBean
import com.pelvoro.app.utils.DimenUtils
import com.pelvoro.app.utils.ToastUtil
import com.pelvoro.app.utils.loadPackageIcon
import com.pelvoro.app.utils.loadResRounder
import app.core.GameScriptsCache
import java.util.Formatter
import java.util.HashMap
import java.util.HashSet

class GameDetailAdapter(context: Context, gameBean: GameBean, selectedScriptId: ScriptBean, val recyclerView: RecyclerView) :
        MultiItemTypeAdapter<ScriptBean>(context, ArrayList()) {

    /**
     * View type ids given to addItemViewDelegate; which delegate handles a row is decided by its
     * position, not by the bean.
     */
    companion object {
        const val TYPE_TITLE=1
        const val TYPE_SCRIPTS=2
    }

    private var mGameBean = gameBean

    /**
     * Compared by id with each row's bean to decide which row shows as selected; replaced when the
     * button is tapped.
     */
    private var mSelectedScript = selectedScriptId

    /**
     * Adapter position of the row last drawn as selected, or -1 when none is known; the click
     * handler redraws that row when the selection moves.
     */
    private var preSelectedPosition = -1

    fun getSelectedScript() = mSelectedScript

    /** The rows: the game's header (position 0) and then its scripts. */
    fun items(): List<ScriptBean> = mDatas

    /**
     * Same live list as items(), so index 0 is the header placeholder and script i sits at
     * position i.
     */
    val scriptList: MutableList<ScriptBean> get() = mDatas

    /**
     * The placeholder at index 0 keeps script positions starting at 1, which the index label and
     * the position-1 highlight rely on.
     */
    fun setScripts(scripts: List<ScriptBean>) {
        mDatas.clear()
        mDatas.add(getNullScriptBean())
        mDatas.addAll(scripts)
        notifyDataSetChanged()
    }

    /***********Scripts Item ViewHolderStart **************/
    init {
        addItemViewDelegate(
                TYPE_TITLE,
                object : ItemDelegate<ScriptBean> {
                    override fun isForViewType(item: ScriptBean, position: Int): Boolean {
                        return position==0
                    }

                    override fun getItemViewLayoutId(): Int {
                        return R.layout.item_detail_game
                    }

                    override fun convert(holder: CommonViewHolder, t: ScriptBean, position: Int) {
                       convertGamesItem(context, holder, t, position)
                    }

                })
        addItemViewDelegate(
                TYPE_SCRIPTS,
                object : ItemDelegate<ScriptBean> {
                    // Positions whose description is shown in full, keyed by adapter position.
                    private val expandSet = HashSet<Int>()
                    // Cut offset for a description, keyed by the text itself, so rows with equal
                    // text share one entry.
                    private val expandEndMap = HashMap<String, Int>()
                    // Measured line count for a description, keyed by text; filled on the first
                    // measure and passed back in on later binds.
                    private val lineCountMap = HashMap<String, Int>()
                    override fun isForViewType(item: ScriptBean, position: Int): Boolean {
                        return position!=0
                    }

                    override fun getItemViewLayoutId(): Int {
                        return R.layout.item_detail_script
                    }

                    override fun convert(holder: CommonViewHolder, t: ScriptBean, position: Int) {
                        convertTitleItem(context, holder, t, position)

                        val bodyView: TextView = holder.getView(R.id.item_detail_script_tv_desc) as TextView
                        val expandView: ImageView = holder.getView(R.id.item_detail_script_iv_fold) as ImageView
                        val str = t.desc
                        updateDescView(context, expandSet, expandEndMap, lineCountMap, bodyView, expandView, str, position)
                    }
                })
    }

    private fun updateDescView(context: Context, expandSet: HashSet<Int>, expandEndMap: HashMap<String, Int>, lineCountMap: HashMap<String, Int>, bodyView: TextView, expandView: ImageView, str: String, position: Int) {
        // Shows the whole text with no line limit and the text_fold icon.
        val setFoldStr = {
            expandView.visibility = View.VISIBLE
            expandView.setImageResource(R.drawable.text_fold)
            bodyView.maxLines = Int.MAX_VALUE
            bodyView.text = Formatter().format(context.getString(R.string.empty_str), str).toString()
        }

        // Shows the text cut at offset e, or, when e is null, cut at the end of the first line
        // minus 4 and caches that offset. For example, 100 characters whose first line ends at 30
        // give end 26, so 26 characters plus "…" are shown.
        val setUnfoldStr = { e: Int?, s: StaticLayout? ->
            val end = e ?: run {

                val layout = s ?: run { StaticLayout(str, bodyView.paint, DimenUtils.displayMetrics.widthPixels - DimenUtils.dpToPx(58f), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false) }

                // Leave room for the ellipsis on the first line
                val end = layout.getLineEnd(0) - 4

                expandEndMap[str] = end
                end
            }
            val str=if (end >= str.length){
                // the whole text fits
                str
            }else if (end in 0..(str.length-1)){
                "${str.substring(0, end)}…"
            }else{
               // If the cut point falls before the string, for example when the first line ends
               // before offset 4, only the ellipsis is shown.
               String.format("…")
            }
            bodyView.text=str
            expandView.visibility = View.VISIBLE
            expandView.setImageResource(R.drawable.text_unfold)
        }

        // Decides on bind whether the text needs the short form, using the cached line count and
        // end offset when present.
        val unfoldLineCount = UnfoldLineCountLambda(str, bodyView, lineCountMap, setUnfoldStr, expandEndMap, expandView)

        bodyView.setOnClickListener(ExpandToggleClickListener(expandView, bodyView, setFoldStr, expandSet, position, setUnfoldStr, expandEndMap, str))

        // Hidden first so a recycled row does not keep the icon; the fold and unfold paths show it
        // again when needed.
        expandView.visibility = View.GONE

        if (expandSet.contains(position)) {
            setFoldStr()
        } else {
            // On the first bind of a text both cached values are null, so the line count is read
            // from a layout measured for this text.
            unfoldLineCount(expandEndMap[str], lineCountMap[str])
        }
    }

    /*******************GameItem UI**********************/
    private fun convertGamesItem(context: Context, holder: CommonViewHolder, bean: ScriptBean, position: Int) {
        // Apps of type MyGames load their icon from the installed package; other types use a
        // bundled resource id, loaded only when it is above 0.
        if (mGameBean.gameType== GameType.MyGames){
            val packageName = mGameBean.pkgName
            loadPackageIcon(context,packageName,holder.getView(R.id.item_detail_game_iv_icon)as ImageView)
        }else{
            mGameBean.appIconResId?.apply {
                if (this>0){
                    loadResRounder(context,this,holder.getView(R.id.item_detail_game_iv_icon)as ImageView,DimenUtils.dpToPx(8f),DimenUtils.dpToPx(60f))
                }
            }
        }
        holder.setText(R.id.item_detail_game_tv_name, mGameBean.appName)
        holder.setText(R.id.item_detail_game_tv_scripts_num, Formatter().format(context.getString(R.string.num_scripts,mGameBean.scriptNums.toString())).toString())

    }


    /****************** Script Item UI ********************/
    private fun convertTitleItem(context: Context, holder: CommonViewHolder, bean: ScriptBean, position: Int) {
        // Only position 1, the first script after the header, gets the highlighted top background.
        holder.setSelected(R.id.item_detail_script_top_blue_bg, position == 1)
        // position doubles as the script's number because the header takes position 0.
        val scriptIndex=Formatter().format(context.getString(R.string.script_index),position.toString()).toString()
        holder.setText(R.id.item_game_list_tv_name, scriptIndex + bean.name)
        holder.setText(R.id.item_detail_script_tv_developer, bean.developer)
        holder.setText(R.id.item_detail_script_tv_using, bean.using.toString())

        updateAddTvStatus(context, holder, bean, position)

        setAddTVClickListener(context, holder, bean, position)

        updateResolutionUi(context, holder, bean,position)
    }

    /**
     * Shows the supported resolutions as one TextView each and says whether any of them matches
     * this display.
     */
    private fun updateResolutionUi(context: Context, holder: CommonViewHolder, bean: ScriptBean, position: Int) {
        val group= holder.getView(R.id.item_detail_script_group_reslution)as Group
        if (bean.supportResolution.size==0){
            group.visibility=View.GONE
        }else{
            val ll_container=holder.getView(R.id.item_detail_script_ll_reslution_container)as LinearLayout
            group.visibility=View.VISIBLE
            val res_size=bean.supportResolution.size
            val view_count=ll_container.childCount
            // Child views are reused across binds, so extra ones are removed or missing ones
            // inflated until the count equals the list size.
            if (res_size<view_count){
                ll_container.removeViews(res_size,view_count-res_size)
            }else{
                for (index in view_count until res_size){
                    ll_container.addView(LayoutInflater.from(context).inflate(R.layout.item_scripte_list_resolution,null),index)
                }
            }
            var available=false
            for (index in 0 until ll_container.childCount){
                val tv=ll_container.getChildAt(index)as TextView
                tv.text=bean.supportResolution[index]
                val lp=tv.layoutParams as LinearLayout.LayoutParams
                lp.marginEnd=DimenUtils.dpToPx(6f)
                tv.layoutParams=lp
                // Entries are "A*B" with A compared to the display height and B to its width;
                // "1920*1080" matches a display 1080 wide and 1920 high.
                val itemRes=bean.supportResolution[index].split("*")
                if (itemRes.size==2&&DimenUtils.displayMetrics.heightPixels==itemRes[0].toInt()&&DimenUtils.displayMetrics.widthPixels==itemRes[1].toInt()){
                    available=true
                }
            }

            if (available){
                holder.setText(R.id.item_detail_script_tv_reslution_available,context.getString(R.string.available))
            }else{
                holder.setText(R.id.item_detail_script_tv_reslution_available,context.getString(R.string.resolution_not_available_toast))
            }

        }
    }

    /**
     * For MyGames the button reads selected or select depending on the id match; other types
     * always read add.
     */
    private fun updateAddTvStatus(context: Context, holder: CommonViewHolder, bean: ScriptBean, position: Int) {
        val add_tv=holder.getView(R.id.item_detail_script_tv_add)as TextView
        if (mGameBean.gameType==GameType.MyGames){
            add_tv.setTextColor(Color.parseColor("#0078F8"))
            //根据mSelectedScript来判断是否是选中状态
            if (mSelectedScript.id==bean.id){
                //选中状态
                preSelectedPosition = position
                // Records this row as the selected one so a later change of selection can redraw
                // it.
                add_tv.text=context.getString(R.string.selected)
                add_tv.setBackgroundResource(R.drawable.item_game_detail_selected_bg)
            }else{
                add_tv.text=context.getString(R.string.select)
                add_tv.setBackgroundResource(R.drawable.item_game_list_install_bg)
            }
        }else{
            add_tv.setTextColor(Color.WHITE)
            add_tv.text= context?.getString(R.string.add)
            add_tv.setBackgroundResource(R.drawable.item_game_list_launch_bg)
        }
    }


    //选中状态 二次选择取消选中逻辑
    private fun setAddTVClickListener(context: Context, holder: CommonViewHolder, bean: ScriptBean, position: Int) {
        val addTv=holder.getView(R.id.item_detail_script_tv_add)as TextView
        addTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Selecting only applies to MyGames; other types show a toast instead.
                if (mGameBean.gameType==GameType.MyGames){
                    if (mSelectedScript.id==bean.id){
                        //表明二次点击了选中的script，需要取消选择
                        mSelectedScript=getNoSelectedScriptBean(mGameBean.pkgName)
                        preSelectedPosition=-1
                    }else{
                        mSelectedScript=bean
                    }
                    //选中状态
                    if (preSelectedPosition!=-1){
                        notifyItemChanged(preSelectedPosition)
                    }
                    // This row's button is updated in place instead of through notifyItemChanged.
                    updateAddTvStatus(context, holder, bean, position)
                    // The new choice, or the no-selection bean, is saved under the game's package
                    // name.
                    GameScriptsCache.getInstance().saveSelectedScriptsLocal(mGameBean.pkgName,mSelectedScript)
                }else{
                    //提示Install
                    val s=context.getString(R.string.app_not_install_tips)
                    ToastUtil.showToast(context,s)
                }
            }
        })
    }


    /*******************含有展开内容的item点击事件**********************/
    private class ExpandToggleClickListener(val expandView: ImageView, val bodyView: TextView, private val fold: () -> Unit, val expandSet: HashSet<Int>, val position: Int, private val unfold: (Int?, StaticLayout?) -> Unit, val expandEndMap: HashMap<String, Int>, val str: String) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Only a row with the icon folds or unfolds; expandSet holds the unfolded rows.
            if (expandView.visibility != View.VISIBLE) return
            val expand = expandSet.contains(position)

            if (expand) {
                expandSet.remove(position)
                unfold(expandEndMap[str], null)
            } else {
                expandSet.add(position)
                fold()
            }
        }

    }


    /*******************UnfoldLineCountLambda**********************/
    private class UnfoldLineCountLambda(val str: String, private val bodyView: TextView, private val lineCountMap: HashMap<String, Int>, val unfold: (Int?, StaticLayout?) -> Unit, private val expandEndMap: HashMap<String, Int>, private val expandView: ImageView) : (Int?, Int?) -> Unit {

        override fun invoke(expandEnd: Int?, cachedLineCount: Int?) {
            // More than three lines: cut at offset x, or compute and cache the first-line cut when
            // x is null. Three or fewer: cache the end of the last line (at most the third), which
            // shows the text whole, with three lines at most and no icon. For example, two lines
            // give getLineEnd(1), the end of the second line.
            fun reset(lineCount: Int, layout: Layout, x: Int?) {
                if (lineCount > 3) {
                    unfold(x, null)
                } else {
                    expandEndMap[str] = layout.getLineEnd(minOf(2, lineCount - 1))
                    unfold(expandEndMap[str], layout as? StaticLayout)
                    bodyView.maxLines=3
                    expandView.visibility=View.GONE
                }
            }

            // A cached line count is used together with the cached end offset.
            // The view's own layout may still hold a recycled row's text, so this text is measured here.
            val viewLayout = StaticLayout(str, bodyView.paint, DimenUtils.displayMetrics.widthPixels - DimenUtils.dpToPx(58f), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
            // With a cached count the text is not counted again; expandEnd is passed on as the cut
            // point.
            cachedLineCount?.apply { reset(this,viewLayout,expandEnd)
                return }

            // The block runs only when expandEnd is null; it caches the measured count so later
            // binds take the branch above.
            val x = expandEnd ?: {
                val staticLayout = viewLayout
                val lineCount = staticLayout.lineCount
                lineCountMap[str] = lineCount
                // null lets unfold compute the first line's cut point and cache it for later binds
                reset(lineCount,staticLayout,null)
            }()
        }
    }

}
