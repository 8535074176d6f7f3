package com.pelvoro.ui.task.config

import android.app.Fragment
import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.autotap.app.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelvoro.PluginCore
import com.pelvoro.utils.GameScriptsDataCache
import com.pelvoro.utils.ScriptArgsBuilder
import java.io.IOException

/**
 * A config page of the task dialogs (TaskConfigFragmentFactory is the same page): the switch of the
 * setting settingName under the function mainFunc, then the setting's list from
 * ScriptConfigDataFactory: troops for Clash of Clans, the ordered cards with the order spinner for
 * the others. Toggling an icon stores the setting's feature map; choosing an order stores it.
 */
class ConfigFragmentFactory : Fragment() {
    // The game's plugin resources, as newInstance is given them; the rest is kept in the arguments,
    // so a page the system recreates through the empty constructor still has it.
    private var res: Resources = PluginCore.INSTANCE.resources
    private val pkg: String get() = arguments.getString("pkg")
    private val settingName: String get() = arguments.getString("settingName")
    private val mainFunc: String get() = arguments.getString("mainFunc")
    private var rows: List<ScriptConfigBean> = emptyList()
    private lateinit var adapter: BaseAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LayoutInflater.from(PluginCore.INSTANCE.hostContext)
            .inflate(res.getLayout(R.layout.fragment_task_config), container, false)
        val cache = GameScriptsDataCache.create()
        val checkbox = view.findViewById<CheckBox>(R.id.enable_checkbox)
        val list = view.findViewById<ListView>(R.id.lv_config)
        checkbox.setButtonDrawable(res.getDrawable(R.drawable.task_checkbox))
        view.findViewById<TextView>(R.id.enable_tv).text = settingName
        checkbox.isSelected = cache.isEnabledDefaultTrue(pkg, mainFunc, settingName)
        val toggle = View.OnClickListener {
            checkbox.isSelected = !checkbox.isSelected
            cache.setEnabled(pkg, mainFunc, settingName, checkbox.isSelected)
        }
        checkbox.setOnClickListener(toggle)
        view.findViewById<View>(R.id.enable_rl).setOnClickListener(toggle)
        adapter = RowAdapter()
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ -> (rows[position] as? ScriptConfigBean.FeatureBean)?.let { toggle(it) } }
        reload()
        return view
    }

    private fun features(): HashMap<String, Boolean> = Gson().fromJson(
        GameScriptsDataCache.create().getFeatureStatus(pkg, settingName),
        object : TypeToken<HashMap<String, Boolean>>() {}.type
    )

    private fun reload() {
        rows = if (pkg == ScriptArgsBuilder.COC_PACKAGE) {
            ScriptConfigDataFactory.createTroopConfigs(pkg, res, features(), settingName)
        } else {
            ScriptConfigDataFactory.createSpinnerConfigs(res, features())
        }
        adapter.notifyDataSetChanged()
    }

    private fun toggle(bean: ScriptConfigBean.FeatureBean) {
        val features = features()
        features[bean.id] = !bean.selected
        GameScriptsDataCache.create().setFeatureStatus(pkg, settingName, Gson().toJson(features))
        reload()
    }

    /** Headings, icon toggles (icon from the assets, id as text) and the order spinner. */
    private inner class RowAdapter : BaseAdapter() {
        override fun getCount() = rows.size
        override fun getItem(position: Int) = rows[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getViewTypeCount() = 3
        override fun getItemViewType(position: Int) = when (rows[position]) {
            is ScriptConfigBean.SpinnerConfigBean -> 2
            is ScriptConfigBean.FeatureBean -> 1
            else -> 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val context = PluginCore.INSTANCE.hostContext
            return when (val row = rows[position]) {
                is ScriptConfigBean.SpinnerConfigBean -> Spinner(context).apply {
                    adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, row.name)
                    setSelection(row.name.indexOf(row.selected).coerceAtLeast(0), false)
                    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(p: AdapterView<*>?, v: View?, index: Int, id: Long) {
                            if (row.name[index] != row.selected) {
                                GameScriptsDataCache.create().setOrderSpinnerSelectedOption(row.name[index])
                                post { reload() }
                            }
                        }

                        override fun onNothingSelected(p: AdapterView<*>?) {}
                    }
                }
                is ScriptConfigBean.FeatureBean -> ((convertView as? CheckBox) ?: CheckBox(context).apply {
                    isClickable = false
                    isFocusable = false
                }).apply {
                    text = row.id
                    isSelected = row.selected
                    isChecked = row.selected
                    val icon = try {
                        res.assets.open(row.srcPath).use { BitmapDrawable(res, it) }
                    } catch (e: IOException) {
                        null
                    }
                    setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
                }
                is ScriptConfigBean.ClassifyBean -> ((convertView as? TextView) ?: TextView(context)).apply { text = row.name }
                else -> View(context)
            }
        }
    }

    companion object {
        fun newInstance(res: Resources, pkg: String, settingName: String, mainFunc: String): Fragment =
            ConfigFragmentFactory().apply {
                this.res = res
                arguments = Bundle().apply {
                    putString("pkg", pkg)
                    putString("settingName", settingName)
                    putString("mainFunc", mainFunc)
                }
            }
    }
}
