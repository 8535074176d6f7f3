/*
 * Listener contract that receives a PermitEvent together with its PermitValue.
 */
package com.quaredex.basesdk.permit

interface IPermitEvent {
    fun onPermitEvent(event:PermitEvent,value: PermitValue)
}
