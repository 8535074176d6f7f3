/*
 * Dialog fragment that lets the user pick a game script and a task page, then starts the script
 * through PluginCore. Views are inflated with the host context but resolved through the plugin
 * Resources that init stores, so init must run before onCreateView. initLists builds the pager
 * pages, the task-name list and the script list from GameScriptsDataCache. It runs again each time
 * the script panel is closed with a script chosen. The Start button checks the running state, the
 * auto setting and a missing-items tip before startScript launches and reports the script and
 * dismisses the dialog. onDismiss then shows the ball again.
 */
package app.core;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lody.virtual.client.VClient;
import com.quaredex.plugin.PluginBridge;
import com.pelvoro.PluginCore;
import com.pelvoro.bean.ScriptData;
import com.pelvoro.bean.ScriptStatus;
import com.pelvoro.bean.TaskDetailData;
import com.pelvoro.bean.TaskNameData;
import com.pelvoro.ui.floatingball.BallFloating;
import com.pelvoro.ui.task.common.ScriptSelectAdapter;
import com.pelvoro.ui.task.common.TaskNameAdapter;
import com.pelvoro.ui.task.common.ViewPagerFragmentAdapter;
import com.pelvoro.ui.task.config.ConfigFragmentFactory;
import com.pelvoro.utils.DisplayUtils;
import com.pelvoro.utils.GameScriptsDataCache;
import com.pelvoro.utils.ScriptArgsBuilder;
import com.pelvoro.utils.TaskStringUtils;
import com.pelvoro.widget.dialog.ConfirmCallback;
import com.pelvoro.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Dialog with two panels toggled by ivClose: the task pages (rlSetting with the ViewPager) and the
 * script list (listView). It is built through newInstance; a dialog the system recreates takes the
 * same values in onCreate, as onCreateView dereferences resources.
 */
public class TaskSettingDialog2 extends DialogFragment implements View.OnClickListener{
    private static final String TAG = "to";
    /**
     * Index of the chosen task name, which is also the pager page index; reset to 0 by initLists
     * and read by startScript.
     */
    private int currPos = 0;
    private String pluginId = "";
    private View viewMain;
    private ImageView ivClose;
    private Resources resources;
    private RelativeLayout rlSetting;
    /**
     * Null when the dialog is recreated by the system, so every use checks it first.
     */
    private BallFloating.BallListener ballListener;
    private ViewPagerFragmentAdapter pagerAdapter;
    List<String> taskNameList = new ArrayList<>();
    List<TaskNameData> names;
    List<TaskDetailData> taskDatas;
    List<ScriptData> scripts;
    private ListView lvTaskName;
    private ListView listView;
    private TextView title;
    /**
     * Id of the active script; initLists overwrites it from the cache, and only the id
     * "ROYALE_PLUGIN_2" produces pages and task names.
     */
    private String script = "ROYALE_PLUGIN_2";
    private Context context;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the empty constructor: the values the ball gives
        // newInstance come again from the game's process. The ball's listener is not restored.
        if (resources == null) {
            init(getActivity(), PluginCore.INSTANCE.getResources(), ScriptArgsBuilder.currentPackage, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is built on the host context while the layout parser comes from the plugin
        // Resources, so the layout and view ids must belong to those resources.
        Context context = PluginCore.INSTANCE.getHostContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        viewMain = layoutInflater.inflate(resources.getLayout(ResourceIds.LayoutIds.cr_dialog_task_setting_main), container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resources.getDrawable(ResourceIds.DrawableIds.task_main_bg));
        View v = viewMain.findViewById(android.R.id.title);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        // Fixed root size in pixels; for example, at density 2.0 the 328 by 500 dp box becomes 656
        // by 1000 px.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dpToPx(328,resources),dpToPx(500,resources));
        viewMain.setLayoutParams(params);
        viewPager = (ViewPager) viewMain.findViewById(ResourceIds.ViewIds.view_pager);
        TextView start = (TextView) viewMain.findViewById(ResourceIds.ViewIds.btn_start);
        ivClose = (ImageView) viewMain.findViewById(ResourceIds.ViewIds.iv_close);
        rlSetting = (RelativeLayout) viewMain.findViewById(ResourceIds.ViewIds.rl_setting);
        lvTaskName = (ListView) viewMain.findViewById(ResourceIds.ViewIds.lv_task_name);
        listView = (ListView) viewMain.findViewById(ResourceIds.ViewIds.lv_script_list);
        title = (TextView) viewMain.findViewById(ResourceIds.ViewIds.tv_script_title);
        start.setText(resources.getString(ResourceIds.StringIds.start_text));
        start.setBackground(resources.getDrawable(ResourceIds.DrawableIds.task_btn_run));
        start.setOnClickListener(this);
        ivClose.setImageDrawable(resources.getDrawable(ResourceIds.DrawableIds.open));
        ivClose.setOnClickListener(this);
        pagerAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With at most four pages, a limit of 5 keeps every page fragment alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setId(ResourceIds.ViewIds.view_pager);
        // Must come after the pager adapter and all views are set, since setupFragments and
        // loadScripts use them.
        initLists();
        return viewMain;
    }

    @Override
    public void onResume() {
        // The window is sized to 414 dp high, shorter than the 500 dp given to the root view's
        // layout params.
        getDialog().getWindow().setLayout(dpToPx(328,resources), dpToPx(414,resources));
        super.onResume();
    }

    private void initLists() {
        // When the cache holds no chosen script the id is empty, so setupFragments and
        // buildTaskNames both produce empty lists.
        script = GameScriptsDataCache.create().getScriptData(pluginId).getId();
        currPos = 0;
        // Runs before buildTaskNames; both switch on the same script id, so the page order and the
        // name order line up.
        setupFragments();
        PluginBridge.get().log("TaskDetailAdapter"," task list is "+taskNameList.size());
        names = buildTaskNames();
        TaskNameAdapter taskNameAdapter = new TaskNameAdapter(context, resources, names);
        ScriptSelectAdapter scriptAdapter = new ScriptSelectAdapter(context, resources);
        // May open the script panel itself when no script is saved, which is why the views must
        // already be found.
        scripts = loadScripts();
        scriptAdapter.setScripts(scripts);
        lvTaskName.setAdapter(taskNameAdapter);
        listView.setAdapter(scriptAdapter);
        lvTaskName.setOnItemClickListener((parent,view,position,id) -> onTaskSelected(taskNameAdapter,parent,view,position,id));
        scriptAdapter.setScriptClickListener((status, position) -> onScriptStatusChanged(scriptAdapter, status, position));
        // Replaces the listener set in onCreateView, so close-icon clicks go to onCloseClick,
        // while onClick only handles the Start button.
        ivClose.setOnClickListener(v -> onCloseClick(v));
    }

    private void onTaskSelected(TaskNameAdapter taskNameAdapter,AdapterView<?> parent,View view,int position,long id){
        // Clears every flag before setting the clicked one, so exactly one task name stays marked.
        Iterator iterator = names.iterator();
        while (iterator.hasNext()) {
            TaskNameData bean = (TaskNameData)iterator.next();
            bean.selected = false;
        }
        currPos = position;
        TaskNameData bean = (TaskNameData)names.get(position);
        bean.selected = true;
        taskNameAdapter.notifyDataSetChanged();
        // The list position doubles as the page index because both lists are built in the same
        // order.
        viewPager.setCurrentItem(position, false);
    }

    private void onScriptStatusChanged(ScriptSelectAdapter adapter,ScriptStatus status, int position){
        // Clearing every Selected entry first keeps at most one script selected after this call.
        for (int i2 = 0; i2 < scripts.size(); i2++) {
            if (scripts.get(i2).getStatus() == ScriptStatus.Selected) {
                scripts.get(i2).setStatus(ScriptStatus.Select);
            }
        }
        // status is the item's state before the click: Select means it is being chosen, Selected
        // means it is being cleared.
        if (status == ScriptStatus.Select) {
            scripts.get(position).setStatus(ScriptStatus.Selected);
            GameScriptsDataCache.create().saveSelectedScript(pluginId, scripts.get(position));
        } else if (status == ScriptStatus.Selected) {
            scripts.get(position).setStatus(ScriptStatus.Select);
            // Saving a placeholder with an empty id makes the next loadScripts see no chosen
            // script and open the script panel.
            GameScriptsDataCache.create().saveSelectedScript(pluginId, new ScriptData("", pluginId, "", "", "", "", 0l, ScriptStatus.Select));
        }
        adapter.notifyDataSetChanged();
    }

    private void onCloseClick(View v){
        toggleScriptPanel();
    }

    private void setupFragments(){
        List<Fragment> fragments = new ArrayList<>();
        // Pages follow the task-name order of buildTaskNames: the function page, then troops out,
        // troops in and auto upgrade; any other script id gives no pages.
        if (script.equals("ROYALE_PLUGIN_2")) {
            fragments.add(CRFuncFragment.Companion.getInstance());
            fragments.add(ConfigFragmentFactory.Companion.newInstance(resources, pluginId, resources.getString(ResourceIds.StringIds.cr_assistant_troops_out), resources.getString(ResourceIds.StringIds.cr_assistant_function)));
            fragments.add(ConfigFragmentFactory.Companion.newInstance(resources, pluginId, resources.getString(ResourceIds.StringIds.cr_assistant_troops_in), resources.getString(ResourceIds.StringIds.cr_assistant_function)));
            fragments.add(ConfigFragmentFactory.Companion.newInstance(resources, pluginId, resources.getString(ResourceIds.StringIds.cr_assistant_auto_upgrade), resources.getString(ResourceIds.StringIds.cr_assistant_function)));
        }
        pagerAdapter.setFragments(fragments);
        viewPager.setCurrentItem(0);
    }

    private void toggleScriptPanel() {
        // A selected close icon means the script list is showing, so this branch closes it.
        if (ivClose.isSelected()) {
            // The title takes the name of the Selected script; if none is Selected it keeps the
            // change_script text set when the panel opened.
            for (ScriptData data : scripts) {
                if (data.getStatus() == ScriptStatus.Selected) {
                    title.setText(resources.getString(ResourceIds.StringIds.scipt1) + ":" + data.getName());
                    script = data.getId();
                }
            }
            // That leftover text marks that no script was chosen, so the panel stays open with a
            // hint.
            if (title.getText().equals(resources.getString(ResourceIds.StringIds.change_script))) {
                Toast.makeText(context, resources.getString(ResourceIds.StringIds.select_tips), Toast.LENGTH_LONG).show();
                return;
            }
            ivClose.setImageDrawable(resources.getDrawable(ResourceIds.DrawableIds.open));
            ivClose.setSelected(false);
            listView.setVisibility(View.GONE);
            rlSetting.setVisibility(View.VISIBLE);
            // Rebuilds pages, task names and scripts for the newly chosen script and resets
            // currPos to 0.
            initLists();
        } else {
            ivClose.setImageDrawable(resources.getDrawable(ResourceIds.DrawableIds.btn_close));
            ivClose.setSelected(true);
            listView.setVisibility(View.VISIBLE);
            rlSetting.setVisibility(View.GONE);
            title.setText(resources.getString(ResourceIds.StringIds.change_script));
        }
    }

    private int dpToPx(float dp, Resources resources) {
        // The cast truncates toward zero; for example, 328 dp at density 2.75 gives 902.0 and
        // returns 902.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.ViewIds.btn_start) {
            // Clicks are ignored while a script is already running.
            if (!PluginCore.scriptRunning()) {
                if (canStartScript()) {
                    String log = ScriptArgsBuilder.getCrMissingTip();
                    // A non-empty tip means something the script needs is missing, so the script
                    // is not started.
                    if (!TextUtils.isEmpty(log)) {
                        Toast.makeText(PluginCore.INSTANCE.getActivity(), log, Toast.LENGTH_LONG).show();
                        return;
                    }
                    startScript();
                } else {
                    // When the auto check fails the user is asked to confirm; confirming starts
                    // the script without the missing-items tip check.
                    ConfirmDialog.show(new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            startScript();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        }

    }

    private void startScript() {
        PluginBridge.get().log(TAG, "onClick event: start");
        // A script id without tasks (unknown to this dialog) has nothing to start.
        if (names.isEmpty()) {
            Toast.makeText(context, resources.getString(ResourceIds.StringIds.select_tips), Toast.LENGTH_LONG).show();
            return;
        }
        if (ballListener != null) {
            ballListener.fadeIn();
        }
        Toast.makeText(VClient.get().getCurrentApplication(), resources.getString(ResourceIds.StringIds.running), Toast.LENGTH_SHORT).show();
        // An out-of-range currPos falls back to the first task name.
        String taskProgramName = currPos >= names.size() ? names.get(0).name : names.get(currPos).name;
        // Launches with the plugin's script path, a fixed id string, an args JSON built from the
        // plugin, task name and resources, and the Lua base path; the result is only logged.
        boolean startStatus = PluginCore.startScript(ScriptArgsBuilder.getScriptPath(pluginId),
                "B14E1001-B3D2-4B44-A217-D7EB5587CDB7", ScriptArgsBuilder.buildArgsJson(pluginId, taskProgramName, resources), ScriptArgsBuilder.getLuaBasePath());
        PluginBridge.get().postScriptUsingData(script);
        PluginBridge.get().hiidoReport("REPORT_START_SCRIPT",
                pluginId,
                GameScriptsDataCache.create().getScriptData(pluginId).getName(),
                ""+ DisplayUtils.getScreenInfo(AppConfig2.getInstance().getContext())[0],
                getScreenSize(),
                TaskStringUtils.getEnabledTasks());

        // Stores the start time in milliseconds as a string.
        PluginBridge.get().putSPString("SCRIPT_START_TIMESTSMP", "" + System.currentTimeMillis());

        PluginBridge.get().log("PluginCore", "System.load: runScript - " + startStatus);
        // Dismissing triggers onDismiss, which shows the ball again.
        dismiss();
    }

    private boolean canStartScript() {
        // Any script id other than "ROYALE_PLUGIN_2" returns false and so goes through the confirm
        // dialog.
        return script.equals("ROYALE_PLUGIN_2") ? ScriptArgsBuilder.isCrAutoEnabled() :false;
    }

    private int countSelectedTasks() {
        int count = 0;
        Iterator iterator = taskDatas.iterator();

        while (iterator.hasNext()) {
            TaskDetailData bean = (TaskDetailData) iterator.next();
            if (bean.selected) {
                ++count;
            }
        }
        return count;
    }

    private String getScreenSize() {
        DisplayMetrics metrics = PluginCore.INSTANCE.getResources().getDisplayMetrics();
        // Width and height in pixels joined by "*", for example "1080*2340".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    private List<TaskNameData> buildTaskNames() {
        List<TaskNameData> result = new ArrayList<>();
        List<String> names = new ArrayList<String>();
        if (script.equals("ROYALE_PLUGIN_2")) {
            names.add(resources.getString(ResourceIds.StringIds.cr_assistant_function));
            names.add(resources.getString(ResourceIds.StringIds.cr_assistant_troops_out));
            names.add(resources.getString(ResourceIds.StringIds.cr_assistant_troops_in));
            names.add(resources.getString(ResourceIds.StringIds.cr_assistant_auto_upgrade));
        }
        int index = 0;

        for (Iterator iterator = names.iterator(); iterator.hasNext(); ++index) {
            String name = (String) iterator.next();
            TaskNameData data = new TaskNameData();
            data.name = name;

            // Only the first name starts selected, matching currPos reset to 0 and page 0.
            if (index != 0) {
                data.selected = false;
            } else {
                data.selected = true;
            }
            result.add(data);
        }
        return result;
    }

    private List<ScriptData> loadScripts() {
        ScriptData bean = GameScriptsDataCache.create().getScriptData(pluginId);
        PluginBridge.get().log(TAG, "bean getName  and name = " + bean.getName());
        List<ScriptData> scriptDatas = GameScriptsDataCache.create().getDefaultScripts(pluginId);
        // An empty id means no script was saved for this plugin.
        if (!TextUtils.isEmpty(bean.getId())) {
            title.setText(resources.getString(ResourceIds.StringIds.scipt1) + ":" + bean.getName());
            for (int j = 0; j < scriptDatas.size(); j++) {
                PluginBridge.get().log(TAG, "bean Id = " + bean.getId() + "  and listid = " + scriptDatas.get(j).getId());
                // Marks the default-list entry whose id matches the saved script, so the list
                // shows it as chosen.
                if (scriptDatas.get(j).getId().equals(bean.getId())) {
                    scriptDatas.get(j).setStatus(ScriptStatus.Selected);
                }
            }
        } else {
            ivClose.setSelected(false);
            // With the icon forced unselected, the toggle takes its opening branch and shows the
            // script list so the user must pick a script.
            toggleScriptPanel();
        }
        PluginBridge.get().log("GameScriptsDataCacheJ", new Gson().toJson(bean));
        bean.setStatus(ScriptStatus.Selected);

        return scriptDatas;
    }

    /**
     * Builds one entry per name in taskNameList, each selected when the cache reports that task
     * enabled for this plugin and script.
     */
    private List<TaskDetailData> buildTaskDetails(String script) {
        List taskNames = new ArrayList<String>();
        List taskDetails = new ArrayList<TaskDetailData>();
        taskNames.addAll(taskNameList);
        PluginBridge.get().log("TaskDetailAdapter",pluginId + " task string list is "+taskNames.size() +"clanslist = "+taskNameList.size());
        for (Iterator iterator = taskNames.iterator(); iterator.hasNext(); ) {
            String taskName = (String) iterator.next();
            TaskDetailData taskDetail = new TaskDetailData();
            taskDetail.name = taskName;
            taskDetail.selected = GameScriptsDataCache.create().isEnabled(pluginId, script, taskName);
            taskDetails.add(taskDetail);
            PluginBridge.get().log("TaskDialog", pluginId + " task name " + taskDetail.name + " isSelected = " + taskDetail.selected);
        }

        return taskDetails;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (ballListener!= null){
            ballListener.show2();
        }
    }

    /**
     * The path that supplies a ball listener; a system-recreated dialog gets its values in
     * onCreate without one.
     */
    public static TaskSettingDialog2 newInstance(Context context, Resources resources,
                                                 String pluginId, BallFloating.BallListener ballListener){
        TaskSettingDialog2 dialog = new TaskSettingDialog2();
        dialog.init(context,resources,pluginId,ballListener);
        return dialog;
    }

    private void init(Context context, Resources resources,
                      String pluginId, BallFloating.BallListener ballListener){
        this.pluginId = pluginId;
        this.ballListener = ballListener;
        this.resources = resources;
        this.context = context;
    }
}
