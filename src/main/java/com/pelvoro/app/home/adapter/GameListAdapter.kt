package com.pelvoro.app.home.adapter

import android.app.Activity
import android.widget.ImageView
import com.autotap.app.R
import com.pelvoro.app.utils.loadPackageIcon
import com.quaredex.basesdk.commonadapter.CommonViewHolder
import com.quaredex.basesdk.commonadapter.ItemDelegate
import com.quaredex.basesdk.commonadapter.MultiItemTypeAdapter
import com.quaredex.model.GameBean
import com.quaredex.model.GameType

/**
 * The home list: section titles ("My Games" with the share button, "Recommend") and game rows,
 * a Play button on installed games and an Install button on recommended ones.
 */
class GameListAdapter(private val activity: Activity) : MultiItemTypeAdapter<GameBean>(activity, ArrayList()) {

    private var onItemClick: ((GameBean, Int) -> Unit)? = null
    private var onShareClick: (() -> Unit)? = null

    fun setOnItemClickListener(listener: (GameBean, Int) -> Unit) {
        onItemClick = listener
    }

    fun setOnShareClickListener(listener: () -> Unit) {
        onShareClick = listener
    }

    init {
        addItemViewDelegate(TYPE_TITLE, object : ItemDelegate<GameBean> {
            override fun isForViewType(item: GameBean, position: Int) =
                item.gameType == GameType.TitleMyGames || item.gameType == GameType.TitleRecommend

            override fun getItemViewLayoutId() = R.layout.item_game_list_title

            override fun convert(holder: CommonViewHolder, t: GameBean, position: Int) {
                holder.setText(R.id.item_game_list_title_tv, t.appName)
                holder.setVisible(R.id.item_game_list_iv_share, position == 0)
                holder.getView(R.id.item_game_list_iv_share).setOnClickListener { onShareClick?.invoke() }
            }
        })
        addItemViewDelegate(TYPE_GAME, object : ItemDelegate<GameBean> {
            override fun isForViewType(item: GameBean, position: Int) =
                item.gameType == GameType.MyGames || item.gameType == GameType.Recommend

            override fun getItemViewLayoutId() = R.layout.item_game_list

            override fun convert(holder: CommonViewHolder, t: GameBean, position: Int) {
                val icon = holder.getView(R.id.item_game_list_iv_icon) as ImageView
                val installed = t.gameType == GameType.MyGames
                if (installed) {
                    loadPackageIcon(activity, t.installPkgName, icon)
                } else {
                    icon.setImageResource(t.appIconResId ?: R.drawable.app_icon_default)
                }
                holder.setText(R.id.item_game_list_tv_name, t.appName)
                holder.setText(R.id.item_game_list_tv_launch,
                    activity.getString(if (installed) R.string.play_btn_text else R.string.install_text))
                holder.getView(R.id.item_game_list_tv_launch).setBackgroundResource(
                    if (installed) R.drawable.item_game_list_launch_bg else R.drawable.item_game_list_install_bg)
                holder.itemView.setOnClickListener { onItemClick?.invoke(t, position) }
            }
        })
    }

    companion object {
        private const val TYPE_TITLE = 1
        private const val TYPE_GAME = 2
    }
}
