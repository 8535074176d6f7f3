package com.quaredex.basesdk.permit

/**
 * The value that goes with a [PermitEvent].
 */
class PermitValue
