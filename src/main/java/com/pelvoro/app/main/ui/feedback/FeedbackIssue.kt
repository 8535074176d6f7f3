package com.pelvoro.app.main.ui.feedback

/** One issue of the feedback screen's list; isSelected marks the one picked. */
data class FeedbackIssue(val title: String, var isSelected: Boolean)
