/*
 * A settings page for an auto-collect script that loads lazily once it is both visible and has a
 * view. It shows a main switch and, only while that switch is on, a list of two sub-tasks. The
 * main switch is stored in GameScriptsDataCache under the current package, the page's mainFuncId
 * and the switch label text. Each sub-task is stored under a setting name taken from a string
 * resource plus the sub-task's own label. setUserVisibleHint drives the loading, init builds the
 * listeners and list once per view, and onDestroyView resets the flags so the next view repeats
 * that setup.
 */
package app.core

import android.app.Fragment
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import com.autotap.app.R
import com.quaredex.plugin.PluginBridge
import com.pelvoro.PluginCore
import com.pelvoro.bean.TaskDetailData
import com.pelvoro.bean.TaskNameData
import com.pelvoro.ui.task.common.TaskDetailAdapter
import com.pelvoro.utils.GameScriptsDataCache
import com.pelvoro.utils.ScriptArgsBuilder

import kotlinx.android.synthetic.main.fragment_coc_auto_collect.*

class CocAutoCollectFragment : Fragment(), View.OnClickListener {

    // Kept in the arguments, so a page the system recreates through the empty constructor has it.
    private val mainFuncId: String? get() = arguments?.getString("mainFuncId")
    // Guards the synthetic view lookups in setUserVisibleHint, since the hint can arrive before
    // onCreateView, when those views do not exist yet.
    private var isViewCreated: Boolean = false
    private var settingName: TaskNameData = TaskNameData()
    private var taskDetails: List<TaskDetailData> = arrayListOf()

    // Sub-task labels, filled by init before getTaskDetails copies them; if getTaskDetails ran
    // first it would build an empty list.
    private val clansTask: MutableList<String> = arrayListOf()

    private var isFirstInit = true

    companion object {
        fun getInstance(mainFuncId: String) = CocAutoCollectFragment().apply {
            this.setArgs(mainFuncId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isViewCreated = true
        // The layout comes from the plugin's resources, inflated with the host context
        return LayoutInflater.from(PluginCore.INSTANCE.hostContext).inflate(PluginCore.INSTANCE.resources.getLayout(R.layout.fragment_coc_auto_collect), null, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A page made visible before its view existed loads now.
        if (userVisibleHint) setUserVisibleHint(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.d("ii", "setUserVisibleHint")

        //执行加载数据或者其他懒加载的操作
        if (isVisibleToUser && isViewCreated) {
            // Listeners and the list are built only on the first visible call for each view; later
            // calls only refresh the switch from the store.
            if (isFirstInit) {
                isFirstInit = false
                init()
            }

            // The store is read on every visible call, so a value changed while the page was
            // hidden still shows; the key matches the one onClick writes.
            enable_checkbox.isSelected = GameScriptsDataCache.create().run {
                isEnabledDefaultTrue(ScriptArgsBuilder.currentPackage, mainFuncId, enable_tv.text.toString())
            }
            lv_task_detail.apply {
                visibility = if (enable_checkbox.isSelected) View.VISIBLE else View.GONE
            }
        }
    }

    private fun init() {
        clansTask.clear()
        clansTask.add(PluginCore.INSTANCE.resources.getString(R.string.coc_assistant_auto_collect_main_tower))
        clansTask.add(PluginCore.INSTANCE.resources.getString(R.string.coc_assistant_auto_collect_night_world))

        enable_checkbox.buttonDrawable = PluginCore.INSTANCE.resources.getDrawable(R.drawable.task_checkbox)

        enable_rl.setOnClickListener(this)
        enable_checkbox.setOnClickListener(this)

        // The fragment's root view can be used here because init runs only after onCreateView has
        // set isViewCreated.
        val listView = view.findViewById<View>(R.id.lv_task_detail) as ListView
        val adapter = TaskDetailAdapter(activity, PluginCore.INSTANCE.resources)
        settingName = getSettingName()
        // This must follow both the settingName assignment and the filling of clansTask, because
        // the name is the key group and clansTask supplies the labels.
        taskDetails = getTaskDetails(settingName.name)
        adapter.setTaskDetails(taskDetails)
        listView.adapter = adapter
        adapter.notifyDataSetChanged()

        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                // Flips the tapped item, saves it under settingName, then gives the list back to
                // the adapter and redraws it; for example, tapping position 1 while it is selected
                // stores false for the night-world label.
                val isSelected = taskDetails[position].selected
                taskDetails[position].selected = !isSelected
                GameScriptsDataCache.create().setEnabled(ScriptArgsBuilder.currentPackage, settingName.name, taskDetails[position].name, taskDetails[position].selected)
                adapter.setTaskDetails(taskDetails)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onClick(view: View?) {
        when (view) {
            enable_checkbox,
            enable_rl -> {
                // The row and the checkbox share this toggle, so tapping either flips the switch,
                // saves it and shows or hides the list to match.
                enable_checkbox.isSelected = !enable_checkbox.isSelected
                GameScriptsDataCache.create().setEnabled(ScriptArgsBuilder.currentPackage, mainFuncId, enable_tv.text.toString(), enable_checkbox.isSelected)
                lv_task_detail.visibility = if (enable_checkbox.isSelected) View.VISIBLE else View.GONE
            }
        }
    }

    private fun getSettingName(): TaskNameData {
        return TaskNameData().apply {
            this.name = PluginCore.INSTANCE.resources.getString(R.string.coc_assistant_auto_collect)
            this.selected = true
        }
    }

    private fun getTaskDetails(settingName: String): List<TaskDetailData> {
        val taskDetails = arrayListOf<TaskDetailData>()
        // Builds one TaskDetailData per label, in clansTask order, with each selected state read
        // from the store under settingName.
        val eventsList = arrayListOf<String>().apply {
            this.addAll(clansTask)
        }
        PluginBridge.get().log("TaskDetailAdapter", ScriptArgsBuilder.currentPackage + " task string list is " + eventsList.size + ", clanslist = " + clansTask.size)
        eventsList.forEach {
            TaskDetailData().apply {
                this.name = it
                this.selected = GameScriptsDataCache.create().isEnabledDefaultTrue(ScriptArgsBuilder.currentPackage, settingName, it)
                taskDetails.add(this)

                PluginBridge.get().log("TaskDialog", ScriptArgsBuilder.currentPackage + " task name " + this.name + ", isSelected = " + this.selected)
            }
        }
        return taskDetails
    }

    // Replaces any existing arguments with a bundle that holds only the id, which mainFuncId then
    // reads.
    fun setArgs(id: String) {
        arguments = Bundle().apply { putString("mainFuncId", id) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // No lookups run until a new view exists, and that view gets its listeners and list again.
        isViewCreated = false
        isFirstInit = true
    }
}
