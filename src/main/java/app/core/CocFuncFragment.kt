package app.core

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.autotap.app.R
import com.pelvoro.PluginCore
import com.pelvoro.bean.TaskDetailData
import com.pelvoro.ui.task.common.TaskDetailAdapter
import com.pelvoro.utils.GameScriptsDataCache
import com.pelvoro.utils.ScriptArgsBuilder

/**
 * The function page of the Clash of Clans assistant: one switch per task of clans_task, stored under
 * the function coc_assistant_function with the task's text as the key (a switch never set is on).
 */
open class CocFuncFragment : Fragment() {
    protected open val tasksArray: Int = R.array.clans_task
    protected open val function: Int = R.string.coc_assistant_function

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val res = PluginCore.INSTANCE.resources
        val list = LayoutInflater.from(PluginCore.INSTANCE.hostContext)
            .inflate(res.getLayout(R.layout.fragment_task_func), container, false) as ListView
        val func = res.getString(function)
        val cache = GameScriptsDataCache.create()
        val pkg = ScriptArgsBuilder.currentPackage
        val tasks = res.getStringArray(tasksArray).map { task ->
            TaskDetailData().apply {
                name = task
                selected = cache.isEnabledDefaultTrue(pkg, func, task)
            }
        }
        val adapter = TaskDetailAdapter(PluginCore.INSTANCE.hostContext, res)
        adapter.setTaskDetails(tasks)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            val task = tasks[position]
            task.selected = !task.selected
            cache.setEnabled(pkg, func, task.name, task.selected)
            adapter.notifyDataSetChanged()
        }
        return list
    }

    companion object {
        fun getInstance(): Fragment = CocFuncFragment()
    }
}

/** The function page of the Clash Royale assistant: royale_task under cr_assistant_function. */
class CRFuncFragment : CocFuncFragment() {
    override val tasksArray: Int = R.array.royale_task
    override val function: Int = R.string.cr_assistant_function

    companion object {
        fun getInstance(): Fragment = CRFuncFragment()
    }
}
