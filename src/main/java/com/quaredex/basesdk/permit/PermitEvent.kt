package com.quaredex.basesdk.permit

/**
 * A permit event handed to [IPermitEvent].
 */
class PermitEvent
