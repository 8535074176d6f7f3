/*
 * Declares analytics event IDs, each followed by the label IDs reported under it. Label IDs repeat
 * across events: for example "101" appears under 10001, 10002, 10003 and 10004. So a label only
 * identifies an action together with its event ID. Values are strings, so leading zeros such as
 * "0113" are kept.
 */
package com.pelvoro.app.main.event

const val ADD_APP_EVENT_ID = "10001"

//专属游戏，点击launch按钮
const val PLAY_BTN_CLICK_LABEL_ID = "101"

//点击UHD详情页install/launch按钮
const val CLICK_GOTO_INSTALL_BTN_LABEL_ID = "102"

//用户点击Launch开启关闭
const val CLICK_LAUNCH_SWITCH_LABEL_ID = "103"

const val ENTER_GAME_DETAIL_LABEL_ID = "104"

const val CLICK_SHARE_BTNLABEL_ID = "105"

//UHD详情页暴露
const val GAME_DETAIL_PAGE_EXPOSE_LABEL_ID = "106"

const val ALL_USER_APP_LIST_LABEL_ID = "107"

//游戏列表crash/无法拉起事件
const val GAME_CRASH_LABEL_ID = "108"

//点击MOS Chat消息
const val CLICK_MOS_CHAT_ITEM_LABEL_ID = "109"

//游戏里面暴露事件、内部消息
const val GAME_INNER_EVENT_LABEL_ID = "110"

//拉起游戏、退出游戏事件
const val ENTRANCE_EVENT_ID = "10002"

const val GAME_LAUNCHING_TIME_LABEL_ID = "101"

//无法拉起game.so库文件
const val GAME_SO_LOAD_FAILED_LABEL_ID = "102"

//UHD申请需要的所有权限
const val PERMIT_EVENT_ID = "10003"

const val SELECTED_APP_LIST_LABEL_ID = "101"

const val BANNER_EVENT_ID = "10004"

//点击首页的某个banner事件
const val CLICK_BANNER_LABEL_ID = "101"

//更新so文件事件
const val UPDATE_SOFILE_LABEL_ID = "0113"

//打开UHD Portal引导弹窗、未安装点击Get时上报
const val SHOW_NOT_INSTALL_DIALOG_LABEL_ID = "0112"

const val CLICK_UPDATE_SOFILE_LABEL_ID = "0111"

//分享次数上报
const val SHARE_EVENT_ID = "10006"

const val PUSH_EVENT_ID = "10007"

/**
 * Holds the same "0001" that reportSkinUseInfo passes as a literal label for SKIN_EVENT_ID.
 */
const val USEABLE_LABEL_ID = "0001"

const val SKIN_EVENT_ID = "10009"
