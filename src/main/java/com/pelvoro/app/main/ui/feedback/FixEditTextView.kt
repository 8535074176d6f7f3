package com.pelvoro.app.main.ui.feedback

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/** The feedback screen's text fields. */
class FixEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = android.R.attr.editTextStyle)
    : EditText(context, attrs, defStyleAttr)
