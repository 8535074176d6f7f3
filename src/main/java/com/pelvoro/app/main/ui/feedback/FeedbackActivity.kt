/*
 * Lets the user pick one issue from a fixed list, write free text when the last ("others") issue
 * is chosen, enter an email and submit it all through FeedbackViewModel. IssueAdapter's click
 * handler reaches back into the activity to store the choice in issueSelected and to show or hide
 * the free-text input. checkAndSubmit later reads that stored choice, builds the message and hands
 * it to the view model. The view model's submit result is observed in initViewModel, which shows a
 * toast and closes the screen on success.
 */
package com.pelvoro.app.main.ui.feedback

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.autotap.app.R
import com.quaredex.basesdk.commonadapter.CommonAdapter
import com.quaredex.basesdk.commonadapter.CommonViewHolder
import com.pelvoro.app.base.BaseActivity
import com.pelvoro.app.utils.ToastUtil
import java.lang.ref.WeakReference
import tv.athena.util.NetworkUtil

class FeedbackActivity : BaseActivity() {

    companion object {
        private const val TAG = "FeedbackActivity"

        /**
         * Launches the screen with a plain explicit intent that carries no extras.
         */
        fun actionStart(context: Context) {
            var intent = Intent(context, FeedbackActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Only the adapter's click handler sets this, through recordSelectedIssue. It stays null until
     * the first tap, and checkAndSubmit refuses to send while it is null.
     */
    private var issueSelected: FeedbackIssue? = null
    /**
     * Assigned in initViewModel, which onCreate runs after initView has already wired the submit
     * button.
     */
    private lateinit var feedbackViewModel: FeedbackViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeSetContentView()
        setContentView(R.layout.activity_feedback)
        initView()
        initViewModel()
    }

    private fun initView() {
        findViewById<TextView>(R.id.titleName).setText(R.string.feedback_page_title)
        findViewById<ImageView>(R.id.backBtn).setOnClickListener {
            finish()
        }
        // All six issues start unselected. Their order matters because the adapter treats the last
        // entry as "others" when it decides whether to show the free-text input.
        var issues = arrayOf(FeedbackIssue(getString(R.string.feedback_issue_crash), false),
                FeedbackIssue(getString(R.string.feedback_issue_screen_freeze), false),
                FeedbackIssue(getString(R.string.feedback_issue_black_screen),false),
                FeedbackIssue(getString(R.string.feedback_issue_devices_reboot), false),
                FeedbackIssue(getString(R.string.feedback_issue_Screen_error), false),
                FeedbackIssue(getString(R.string.feedback_issue_others), false))
        val issueList = issues.asList()
        val issueAdapter = IssueAdapter(WeakReference(this), issueList)
        findViewById<RecyclerView>(R.id.feedback_issues_recyclerView).apply {
            adapter = issueAdapter
            // Vertical scrolling is turned off, so the rows move only with whatever contains the
            // list.
            layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        }
        // Every edit re-runs the character counter. Only afterTextChanged does any work here.
        findViewById<FixEditTextView>(R.id.feedback_other_issue_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateUIMsgCount()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<Button>(R.id.submitBtn).setOnClickListener { checkAndSubmit() }
    }

    /**
     * At 200 characters or fewer the indicator shows, for example, "57/200". Above 200 the text is
     * cut to its first 200 characters and the cursor is placed at the end. That setText fires
     * afterTextChanged again, and the second pass, now at exactly 200, shows "200/200".
     */
    private fun updateUIMsgCount() {
        val et = findViewById<FixEditTextView>(R.id.feedback_other_issue_et)
        val count = et.text.toString().length
        if (count > 200) {
            findViewById<FixEditTextView>(R.id.feedback_other_issue_et).setText(findViewById<FixEditTextView>(R.id.feedback_other_issue_et).text.subSequence(0, 200) as Editable)
            findViewById<FixEditTextView>(R.id.feedback_other_issue_et).setSelection(200)
        } else {
            findViewById<TextView>(R.id.wordCountIndicator).setText("${count}/200")
        }
    }

    /**
     * Checks run in this order: network, chosen issue, then email. The first one that fails shows
     * its own toast and nothing is sent.
     */
    private fun checkAndSubmit() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.feedback_no_network_tip)
            return
        }
        var selected = issueSelected
        if (null == selected) {
            ToastUtil.show(R.string.feedback_tip_problem_empty)
            return
        }
        // "others" is recognised by comparing localized titles. With the free text "app hangs" the
        // message becomes "<others title> : app hangs", while any other issue sends only its
        // title. The free text itself is not checked for being empty.
        val message = if (getString(R.string.feedback_issue_others) == selected.title) {
            "${selected.title} : ${findViewById<FixEditTextView>(R.id.feedback_other_issue_et).text.toString()}"
        } else {
            selected.title
        }

        val email = findViewById<FixEditTextView>(R.id.emailEdit).text.toString()
        // Only emptiness is checked, so any non-empty text is accepted as the contact.
        if (email.isEmpty()) {
            ToastUtil.show(R.string.feedback_tip_email_empty)
            return
        }
        // The outcome is not returned here; it arrives through the LiveData observed in
        // initViewModel.
        feedbackViewModel.sendFeedback(message, email)
    }

    /**
     * Shows or hides the input, its background and its counter together, so all three always share
     * one visibility.
     */
    private fun showIssueEt(show: Boolean) {
        if (show) {
            findViewById<FixEditTextView>(R.id.feedback_other_issue_et).visibility = View.VISIBLE
            findViewById<View>(R.id.problemEditBg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.wordCountIndicator).visibility = View.VISIBLE
        } else {
            findViewById<FixEditTextView>(R.id.feedback_other_issue_et).visibility = View.GONE
            findViewById<View>(R.id.problemEditBg).visibility = View.GONE
            findViewById<TextView>(R.id.wordCountIndicator).visibility = View.GONE
        }
    }

    /**
     * IssueAdapter is a nested class, so it can call this private method.
     */
    private fun recordSelectedIssue(issue: FeedbackIssue?) {
        issueSelected = issue
    }

    /**
     * The activity is held weakly for the click callbacks, while the base adapter is given the
     * activity itself at construction.
     */
    private class IssueAdapter(val context: WeakReference<Context>, list: List<FeedbackIssue>) : CommonAdapter<FeedbackIssue>(context.get(), R.layout.item_feedback_issue, list) {
        /**
         * Index of the previously selected row, or -1 before the first tap. It lets a tap refresh
         * only the old and new rows.
         */
        private var lastPosition = -1
        /**
         * Selection state lives in each item's isSelected flag, so rebinding after
         * notifyItemChanged draws the title state and check mark from those flags.
         */
        override fun convert(holder: CommonViewHolder?, t: FeedbackIssue?, position: Int) {
            holder?.setText(R.id.item_title, getItem(position)?.title)
            (holder?.getView(R.id.item_title) as TextView?)?.isSelected = getItem(position)!!.isSelected
            holder?.setVisible(R.id.item_checked, getItem(position)!!.isSelected)
            holder?.itemView?.setOnClickListener {
                // Clearing every flag and then setting one keeps the selection single. For
                // example, tapping row 2 after row 0 refreshes rows 0 and 2, and lastPosition
                // becomes 2.
                getDataList()?.forEach {
                    it?.isSelected = false
                }
                getItem(position)!!.isSelected = true
                // The last issue is "others"; selecting it shows the free-text input
                var last = getItem(getDataList().size - 1)!!
                // If the activity is gone, the item flags still change but the recorded issue and
                // the field visibility stay as they were.
                context.get()?.let {
                    (it as FeedbackActivity).recordSelectedIssue(t)
                    it.showIssueEt(last.isSelected)
                }
                // This is skipped on the first tap, when no earlier row exists to redraw.
                if (lastPosition >= 0) {
                    notifyItemChanged(lastPosition)
                }
                notifyItemChanged(position)
                lastPosition = position
            }
        }
    }

    private fun initViewModel() {
        // The view model is scoped to this activity, so it outlives configuration changes and the
        // observer attaches to that same instance.
        feedbackViewModel = ViewModelProviders.of(this).get(FeedbackViewModel::class.java).apply {
            getSubmitResult().observe(this@FeedbackActivity, android.arch.lifecycle.Observer { isSuc ->
                isSuc ?: return@Observer
                if (true == isSuc) {
                    ToastUtil.show(R.string.feedback_success)
                    var inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
                    finish()
                }
            })
        }
    }


}
