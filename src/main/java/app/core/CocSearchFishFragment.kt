/*
 * Shows a settings screen with two on/off options and three text fields, each kept in sync with
 * GameScriptsDataCache. onCreateView inflates the layout from the host's context and resources.
 * onViewCreated first sets settingName, then wires the click listeners and text watchers and loads
 * the stored values. After that, onClick and the watchers write each change back as it happens.
 * Every read and write is keyed by ScriptArgsBuilder.currentPackage, settingName and a per-option
 * string from the host resources.
 */
package app.core

import android.app.Fragment
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelvoro.PluginCore
import com.pelvoro.utils.GameScriptsDataCache
import com.pelvoro.utils.ScriptArgsBuilder
import kotlinx.android.synthetic.main.fragment_coc_search_fish.*

class CocSearchFishFragment : Fragment(), View.OnClickListener {
    // Settings group under which this screen's options are stored
    private lateinit var settingName: String

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The layout and inflater come from the host context and host resources rather than the
        // inflater passed in, since ResourceIds refer to the host's resource tables.
        val context = PluginCore.INSTANCE.hostContext
        val _inflater = LayoutInflater.from(context)
        val hostResource = PluginCore.INSTANCE.resources

        // With a null root and attachToRoot false, the root view's layout params are not resolved
        // against any parent here, and the fragment framework attaches the view itself.
        return _inflater.inflate(
                hostResource.getLayout(ResourceIds.layout.fragment_coc_search_fish),
                null,
                false
        )
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val resource = PluginCore.INSTANCE.resources

        // This must run before any listener can fire, because onClick and all three watchers read
        // settingName and a lateinit property throws if read before it is assigned.
        settingName = resource.getString(ResourceIds.string.coc_task_search_fish_function)

        voice_checkbox
                .setButtonDrawable(resource.getDrawable(ResourceIds.drawable.task_checkbox))
        // The checkbox and its surrounding row share one handler, so tapping either one toggles
        // the same option.
        voice_checkbox
                .setOnClickListener(this)
        voice_rl.setOnClickListener(this)
        // isSelected, not a checked state, holds the option's on/off value, and onClick reads and
        // flips this same flag.
        voice_checkbox.isSelected =
                GameScriptsDataCache.create()
                        .isEnabledDefaultTrue(ScriptArgsBuilder.currentPackage, settingName, resource.getString(ResourceIds.string.coc_task_search_fish_voice))

        vibrator_checkbox
                .setButtonDrawable(resource.getDrawable(ResourceIds.drawable.task_checkbox))
        vibrator_checkbox
                .setOnClickListener(this)
        vibrator_rl
                .setOnClickListener(this)
        vibrator_checkbox.isSelected =
                GameScriptsDataCache.create()
                        .isEnabledDefaultTrue(ScriptArgsBuilder.currentPackage, settingName, resource.getString(ResourceIds.string.coc_task_search_fish_vibrator))

        gold_num.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // This saves the raw text on every edit, including an empty string when the field is
            // cleared, so the stored value always mirrors what is shown.
            override fun afterTextChanged(s: Editable) {
                GameScriptsDataCache.create().setCustomValue(ScriptArgsBuilder.currentPackage, settingName, PluginCore.INSTANCE.resources.getString(ResourceIds.string.coc_task_search_fish_gold), s.toString())
            }
        })

        // The watcher is attached before setText, so loading the stored text also fires
        // afterTextChanged and writes the same value back.
        gold_num.setText(GameScriptsDataCache.create().getCustomValue(ScriptArgsBuilder.currentPackage, settingName, resource.getString(ResourceIds.string.coc_task_search_fish_gold)))

        water_num.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // The key string resource is named coc_task_search_fish_wather, and it must match
                // the one used for loading below.
                GameScriptsDataCache.create().setCustomValue(ScriptArgsBuilder.currentPackage, settingName, PluginCore.INSTANCE.resources.getString(ResourceIds.string.coc_task_search_fish_wather), s.toString())
            }
        })

        water_num.setText(GameScriptsDataCache.create().getCustomValue(ScriptArgsBuilder.currentPackage, settingName, resource.getString(ResourceIds.string.coc_task_search_fish_wather)))

        oil_num.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                GameScriptsDataCache.create().setCustomValue(ScriptArgsBuilder.currentPackage, settingName, PluginCore.INSTANCE.resources.getString(ResourceIds.string.coc_task_search_fish_oil), s.toString())
            }
        })

        oil_num.setText(GameScriptsDataCache.create().getCustomValue(ScriptArgsBuilder.currentPackage, settingName, resource.getString(ResourceIds.string.coc_task_search_fish_oil)))
    }

    // Each click flips the selection and then persists the new state. For example, a selected
    // voice option becomes unselected and false is stored under its key.
    override fun onClick(view: View?) {
        if (view == voice_checkbox || view == voice_rl) {
            voice_checkbox.isSelected = !voice_checkbox.isSelected
            GameScriptsDataCache.create().setEnabled(ScriptArgsBuilder.currentPackage, settingName, PluginCore.INSTANCE.resources.getString(ResourceIds.string.coc_task_search_fish_voice), voice_checkbox.isSelected)
        } else if (view == vibrator_checkbox || view == vibrator_rl) {
            vibrator_checkbox.isSelected = !vibrator_checkbox.isSelected
            GameScriptsDataCache.create().setEnabled(ScriptArgsBuilder.currentPackage, settingName, PluginCore.INSTANCE.resources.getString(ResourceIds.string.coc_task_search_fish_vibrator), vibrator_checkbox.isSelected)
        }

    }

    // No teardown is added here, because every change has already been written to the cache at the
    // moment it was made.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
