/*
 * String codes sent to AnalyticsReporter, grouped as a five-digit event id followed by the
 * four-digit labels paired with it. Labels restart at "0001" in each group, so "0001" means a
 * launch click under "10002" but a setting click under "10003".
 */
package com.quaredex.hiido

const val ENTRANCE_PAGE_EVENT_ID = "10001"
const val GAME_LAUNCH_CLICK_LABEL_ID = "0001"

const val MAIN_PAGE_EVENT_ID = "10002"
const val LAUNCH_CLICK_LABEL_ID = "0001"
const val INSTALLED_APP_LABEL_ID = "0002"
const val SERVICE_POLICY_CLICK_LABEL_ID = "0003"
const val PRIVACY_POLICY_CLICK_LABEL_ID = "0004"


const val SETTING_PAGE_EVENT_ID = "10003"
const val SETTING_CLICK_LABEL_ID = "0001"
const val SHARE_CLICK_LABEL_ID = "0002"
const val UPLOAD_SCRIPT_CLICK_LABEL_ID = "0003"

const val PUSH_MESSAGE_EVENT_ID = "10101"
const val PUSH_CLICK_LABEL_ID = "0001"

const val SYSTEM_INFO_EVENT_ID = "10501"
const val INSTALL_CLICK_LABEL_ID = "0001"
const val COLLECT_RESOLUTION_LABEL_ID = "0002"

const val SCRIPT_EVENT_ID = "10301"
/**
 * Despite the EVENT_ID suffix, these five are sent as labels under SCRIPT_EVENT_ID.
 */
const val SCRIPT_DOWNLOAD_EVENT_ID = "0001"
const val SCRIPT_START_EVENT_ID = "0002"
const val SCRIPT_STOP_EVENT_ID = "0003"
const val SCRIPT_DIALOG_EXPOSURE_EVENT_ID = "0004"
const val SCRIPT_CLICK_EVENT_ID = "0005"

const val GP_EVENT_ID = "10401"
const val GP_LABEL_ID_VIEW = "0001"
const val GP_LABEL_ID_LOGIN = "0002"
const val GP_LABEL_ID_SUCCESS = "0003"

const val GAME_EVENT_ID = "10601"
const val GAME_LABEL_ID_DURATION = "0001"
const val GAME_LABEL_ID_LEVEL = "0002"
