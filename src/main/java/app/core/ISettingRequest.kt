package app.core

import tv.athena.util.permissions.helper.PermissionAction

/**
 * Opens the system's settings page of the app; the action runs when the user comes back.
 */
interface ISettingRequest {
    fun onReturn(returnAction: PermissionAction<Unit>): ISettingRequest

    fun start()
}
