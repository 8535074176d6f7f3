/*
 * Shows a dialog where the user picks a script saved under cacheKey and then starts it.
 * setUpContent reads the chosen script's id from GameScriptsDataCache into pluginType. That id
 * decides the pager pages (setUpFragments), the task names in the side list (buildTaskNames) and
 * the start check (canStart). The toggle button swaps the task pages for the script list; choosing
 * a script saves it under cacheKey, and closing the list rebuilds the content for the new id. The
 * start button checks that no script is running, builds arguments through ScriptArgsBuilder, hands
 * them to PluginCore.startScript and then dismisses the dialog.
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
import com.pelvoro.ui.task.common.ViewPagerFragmentAdapter;
import com.pelvoro.ui.task.config.ConfigFragmentFactory;
import com.pelvoro.utils.GameScriptsDataCache;
import com.pelvoro.utils.ScriptArgsBuilder;
import com.pelvoro.utils.TaskStringUtils;
import com.pelvoro.widget.dialog.ConfirmCallback;
import com.pelvoro.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class TaskSettingDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "tm";
    private View rootView;
    private Resources resources;
    private Context context;
    private ViewPager viewPager;
    private ImageView closeBtn;
    private ImageView pageCloseBtn;
    private ListView taskNameList;
    /**
     * Task labels shown in the side list, rebuilt on each setUpContent. For CLANS_PLUGIN_1 they
     * follow the same order as the pager pages, so a list position is also a page index.
     */
    List<TaskNameData> taskNames;
    List<String> taskNameStrings = new ArrayList<>();
    List<TaskDetailData> taskDetails;
    private  ListView scriptList;
    List<ScriptData> scripts;
    /**
     * Replaced by the cached script id in setUpContent and toggleScriptPicker. Only
     * "CLANS_PLUGIN_1" and "CLANS_PLUGIN_2" produce pages, task names or a passing start check;
     * any other id gives none of them.
     */
    private  String pluginType = "CLANS_PLUGIN_1";

    private ViewPagerFragmentAdapter fragmentAdapter;
    private TextView titleText;
    /**
     * Position in taskNames of the task picked by the user; reset to 0 whenever the content is
     * rebuilt.
     */
    private int selectedIndex = 0;
    /**
     * Key under which GameScriptsDataCache stores and returns the selected script and its task
     * settings.
     */
    private String cacheKey = "";

    private RelativeLayout settingLayout;

    /**
     * May be null; it is faded in when a script starts and shown again when the dialog is
     * dismissed.
     */
    private BallFloating.BallListener ballListener;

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
        // Inflates with the host context while the layout comes from the plugin's Resources, so
        // every view is looked up through ResourceIds rather than generated ids.
        rootView = LayoutInflater.from(PluginCore.INSTANCE.getHostContext())
                .inflate(resources.getLayout(ResourceIds.LayoutIds.dialog_task_setting_main), container, false);
        // requestFeature only takes effect before the dialog's content is set, which is why it
        // runs here in onCreateView and not later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(resources.getDrawable(ResourceIds.DrawableIds.task_main_bg));

        View title = rootView.findViewById(android.R.id.title);
        if (title != null) {
            title.setVisibility(View.GONE);
        }

        // Fixes the root at 564 × 328 dp; at a density of 2.0 that is 1128 × 656 px.
        ViewGroup.LayoutParams params= new ViewGroup.LayoutParams(dpToPx(564f, resources), dpToPx(328f, resources));
        rootView.setLayoutParams(params);

        viewPager = (ViewPager) rootView.findViewById(ResourceIds.ViewIds.view_pager);
        TextView startBtn = (TextView) rootView.findViewById(ResourceIds.ViewIds.btn_start);
        closeBtn = (ImageView) rootView.findViewById(ResourceIds.ViewIds.iv_close);
        pageCloseBtn = (ImageView) rootView.findViewById(ResourceIds.ViewIds.page_close);
        settingLayout=(RelativeLayout) rootView.findViewById(ResourceIds.ViewIds.rl_setting);
        taskNameList = (ListView) rootView.findViewById(ResourceIds.ViewIds.lv_task_name);
        scriptList=(ListView)rootView.findViewById(ResourceIds.ViewIds.lv_script_list);
        titleText= (TextView)rootView.findViewById(ResourceIds.ViewIds.tv_script_title);

        startBtn.setText(resources.getString(ResourceIds.StringIds.start_text));
        startBtn.setBackground(resources.getDrawable(ResourceIds.DrawableIds.task_btn_run));
        startBtn.setOnClickListener(this);

        closeBtn.setImageDrawable(resources.getDrawable(ResourceIds.DrawableIds.open));
        closeBtn.setOnClickListener(this);

        fragmentAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        // A limit of 5 is more than the four pages CLANS_PLUGIN_1 builds, so every page stays
        // alive and switching tasks keeps its state.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setId(ResourceIds.ViewIds.view_pager);


        // Must run after the lookups above, because setUpContent and loadScripts write to these
        // views.
        setUpContent();

        return rootView;
    }

    @Override
    public void onResume() {
        // Resizes the window itself on every resume to the same size given to rootView.
        getDialog().getWindow().setLayout(dpToPx(564f, resources), dpToPx(328f, resources));
        super.onResume();
    }

    /**
     * Rebuilds the whole dialog for the script stored under cacheKey. pluginType is read first
     * because setUpFragments and buildTaskNames both branch on it. New adapters and listeners are
     * attached on every call.
     */
    private void setUpContent() {
        // When no script has been saved the id may be empty (loadScripts tests for this), and then
        // no type branch matches.
        pluginType = GameScriptsDataCache.create().getScriptData(cacheKey).getId();
        selectedIndex = 0;
        setUpFragments();
        PluginBridge.get().log("TaskDetailAdapter", " task list is " + taskNameStrings.size());
        taskNames = buildTaskNames();

        final com.pelvoro.ui.task.common.TaskNameAdapter taskNameAdapter = new  com.pelvoro.ui.task.common.TaskNameAdapter(context,resources,taskNames);
        final com.pelvoro.ui.task.common.ScriptSelectAdapter scriptSelectAdapter=new  com.pelvoro.ui.task.common.ScriptSelectAdapter(context,resources);
        // loadScripts may call toggleScriptPicker, which opens the script list when no script id
        // is saved.
        scripts= loadScripts();
        scriptSelectAdapter.setScripts(scripts);
        taskNameList.setAdapter(taskNameAdapter);
        scriptList.setAdapter(scriptSelectAdapter);
        final TaskSettingDialog dialog = this;
        // The lambdas capture the adapters created in this call, so clicks always update the
        // current lists.
        taskNameList.setOnItemClickListener((parent, view, position, id) -> dialog.onTaskItemSelected(taskNameAdapter, parent, view, position, id));
        scriptSelectAdapter.setScriptClickListener((status, position) -> dialog.onScriptStatusChanged(scriptSelectAdapter, status, position));
        // Replaces the onClick(this) listener set in onCreateView, so the toggle goes to
        // onToggleClicked; onClick only handles btn_start anyway.
        closeBtn.setOnClickListener(view -> dialog.onToggleClicked(view));
        pageCloseBtn.setOnClickListener(view -> dialog.onPageCloseClicked(view));
    }

    /**
     * Clears every selected flag, marks the tapped row, and moves the pager to the same index
     * without animation. For example, position 2 in CLANS_PLUGIN_1 selects the auto-train label
     * and shows the third page, the auto-train config fragment.
     */
    private void onTaskItemSelected(com.pelvoro.ui.task.common.TaskNameAdapter taskNameAdapter, AdapterView parent, View view, int position, long id) {
        for (TaskNameData taskDetailData : taskNames) {
            taskDetailData.selected = false;
        }

        selectedIndex = position;
        taskNames.get(selectedIndex).selected = true;
        taskNameAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Keeps at most one script Selected: every Selected row is first demoted, and then the branch
     * depends on the status the row had when it was tapped. A row in Select becomes Selected and
     * is saved. A row already Selected stays in Select, and a blank script is saved in its place.
     */
    private void onScriptStatusChanged(ScriptSelectAdapter scriptSelectAdapter, ScriptStatus scriptStatus, int position) {
        for (int i = 0; i < scripts.size(); i++) {
            if (scripts.get(i).getStatus() == ScriptStatus.Selected) {

                scripts.get(i).setStatus(ScriptStatus.Select);
            }
        }
        if(scriptStatus==ScriptStatus.Select) {
            scripts.get(position).setStatus(ScriptStatus.Selected);
            GameScriptsDataCache.create().saveSelectedScript(cacheKey, scripts.get(position));
        }
        else if(scriptStatus==ScriptStatus.Selected)
        {
            scripts.get(position).setStatus(ScriptStatus.Select);

            // Stores a ScriptData with an empty id, so loadScripts' isEmpty check treats the key
            // as having no script and opens the list next time.
            GameScriptsDataCache.create().saveSelectedScript(cacheKey,new ScriptData("",cacheKey,"","","","",0L, ScriptStatus.Select));
        }
        scriptSelectAdapter.notifyDataSetChanged();
    }

    private void onToggleClicked(View v) {
        toggleScriptPicker();
    }

    private void onPageCloseClicked(View v) {
        dismiss();
    }

    /**
     * CLANS_PLUGIN_1 gets four pages in the order buildTaskNames uses. CLANS_PLUGIN_2 gets one
     * page, and any other id leaves the adapter empty.
     */
    private void setUpFragments() {
        List<Fragment> fragments = new ArrayList<>();
        if (pluginType.equals("CLANS_PLUGIN_1")) {
            fragments.add(CocFuncFragment.Companion.getInstance());
            fragments.add(CocAutoCollectFragment.Companion.getInstance(PluginCore.INSTANCE.getResources().getString(ResourceIds.StringIds.coc_assistant_function)));
            fragments.add(ConfigFragmentFactory.Companion.newInstance(resources, cacheKey, resources.getString(ResourceIds.StringIds.coc_assistant_auto_train), PluginCore.INSTANCE.getResources().getString(ResourceIds.StringIds.coc_assistant_function)));
            fragments.add(ConfigFragmentFactory.Companion.newInstance(resources, cacheKey, resources.getString(ResourceIds.StringIds.coc_assistant_troops_out),  PluginCore.INSTANCE.getResources().getString(ResourceIds.StringIds.coc_assistant_function)));
        } else if (pluginType.equals("CLANS_PLUGIN_2")) {
            fragments.add(new CocSearchFishFragment());
        }
        fragmentAdapter.setFragments(fragments);
        viewPager.setCurrentItem(0);
    }

    /**
     * closeBtn's selected state records whether the script list is open. Opening the list hides
     * the settings and sets the title to the change_script text. Closing takes the id and name of
     * the Selected row. If no row was Selected the title still holds the change_script text, so a
     * toast asks for a choice and the list stays open; otherwise the settings return and
     * setUpContent reloads from the cache.
     */
    private void toggleScriptPicker() {
        if (closeBtn.isSelected()) {
            for (ScriptData scriptData : scripts) {
                if (scriptData.getStatus() == ScriptStatus.Selected) {
                    titleText.setText(resources.getString(ResourceIds.StringIds.scipt1) + ":" + scriptData.getName());
                    pluginType=scriptData.getId();
                }
            }
            if(titleText.getText().equals(resources.getString(ResourceIds.StringIds.change_script)))
            {
                Toast.makeText(context, resources.getString(ResourceIds.StringIds.select_tips), Toast.LENGTH_LONG).show();
            }
            else {
                closeBtn.setImageDrawable(resources.getDrawable(ResourceIds.DrawableIds.open));
                closeBtn.setSelected(false);
                scriptList.setVisibility(View.GONE);
                settingLayout.setVisibility(View.VISIBLE);
                // setUpContent takes pluginType again from the cache, which now holds the script
                // saved by onScriptStatusChanged.
                setUpContent();
            }

        } else {
            closeBtn.setImageDrawable(resources.getDrawable(ResourceIds.DrawableIds.btn_close));
            closeBtn.setSelected(true);
            scriptList.setVisibility(View.VISIBLE);
            settingLayout.setVisibility(View.GONE);
            titleText.setText(resources.getString(ResourceIds.StringIds.change_script));
        }
    }

    /**
     * The cast truncates toward zero; 564 dp at a density of 1.5 gives exactly 846 px, and
     * fractional results lose their remainder.
     */
    private int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        // Only the start button is handled here, and a click does nothing while PluginCore reports
        // a running script.
        if (v.getId() == ResourceIds.ViewIds.btn_start) {
            if (PluginCore.scriptRunning()) {
                return;
            }

            // When canStart fails, the user is asked to confirm and confirming starts the script
            // anyway. When it passes, a non-empty missing tip is shown instead of starting.
            if (!canStart()) {
                ConfirmDialog.show(new ConfirmCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        startScript();
                    }
                });
            } else {
                String cocMissingTip = com.pelvoro.utils.ScriptArgsBuilder.getCocMissingTip();
                if (!TextUtils.isEmpty(cocMissingTip)) {
                    Toast.makeText(PluginCore.INSTANCE.getActivity(), cocMissingTip, Toast.LENGTH_LONG).show();
                } else {
                    startScript();
                }
            }
        }
    }

    /**
     * Reads taskNames and selectedIndex from the last setUpContent, so it depends on the content
     * built for the current pluginType.
     */
    private void startScript() {
        PluginBridge.get().log(TAG, "onClick event: start");
        // A script id without tasks (unknown to this dialog) has nothing to start.
        if (taskNames.isEmpty()) {
            Toast.makeText(context, resources.getString(ResourceIds.StringIds.select_tips), Toast.LENGTH_LONG).show();
            return;
        }
        if (ballListener != null) {
            ballListener.fadeIn();
        }
        Toast.makeText(VClient.get().getCurrentApplication(), resources.getString(ResourceIds.StringIds.running), Toast.LENGTH_SHORT).show();
        // An index past the end of taskNames falls back to the first task.
        String taskName = selectedIndex >= taskNames.size() ? taskNames.get(0).name : taskNames.get(selectedIndex).name;
        String scriptPath = ScriptArgsBuilder.getScriptPath(cacheKey);
        String appKey = "YOUR_SCRIPT_APP_KEY";
        String tasksJson = ScriptArgsBuilder.buildArgsJson(cacheKey, taskName, resources);
        String basePath = ScriptArgsBuilder.getLuaBasePath();

        // The result is only logged below; the reports and the dismiss happen whether or not the
        // start succeeded.
        boolean runScriptResult = PluginCore.startScript(scriptPath, appKey, tasksJson, basePath);

        PluginBridge.get().postScriptUsingData(pluginType);
        PluginBridge.get().hiidoReport("REPORT_START_SCRIPT",cacheKey, GameScriptsDataCache.create().getScriptData(cacheKey).getName(),com.pelvoro.utils.DisplayUtils.getScreenInfo(AppConfig2.getInstance().getContext())[0]+"",screenSizeText(), TaskStringUtils.getEnabledTasks());
        // Saves the start time as epoch milliseconds in string form.
        PluginBridge.get().putSPString("SCRIPT_START_TIMESTSMP",System.currentTimeMillis()+"");
        PluginBridge.get().log("PluginCore", "System.load: runScript - " + runScriptResult);
        // Dismissing runs onDismiss, which shows the ball again after the fadeIn above.
        dismiss();
    }

    /**
     * Returns false for any id other than the two known types, so those always lead to the confirm
     * dialog.
     */
    private boolean canStart() {
        boolean canStart = false;
        if (pluginType.equals("CLANS_PLUGIN_1")) {
            canStart = com.pelvoro.utils.ScriptArgsBuilder.isCocAutoEnabled();
        } else if (pluginType.equals("CLANS_PLUGIN_2")) {
            canStart = com.pelvoro.utils.ScriptArgsBuilder.hasCocSearchFishTargets();
        }
        Logger.debug(TAG, "can start: " + canStart);
        return canStart;
    }

    /**
     * Counts the entries of taskDetails whose selected flag is set; taskDetails must be assigned
     * before this is called.
     */
    private int countSelectedTasks() {
        int count = 0;
        for (TaskDetailData detailData : taskDetails) {
            if (detailData.selected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Formats the plugin display size as width*height in pixels, for example "1080*1920".
     */
    private String screenSizeText() {
        DisplayMetrics  metrics=PluginCore.INSTANCE.getResources().getDisplayMetrics();
        return metrics.widthPixels+"*"+metrics.heightPixels;
    }


    /**
     * Marks only the first entry selected, matching selectedIndex 0 and the pager's first page.
     * For CLANS_PLUGIN_2 the list has one entry, and any other id gives an empty list.
     */
    private List<TaskNameData> buildTaskNames() {
        List<TaskNameData> nameDataList = new ArrayList<>();
        List<String> names = new ArrayList<>();

        if (pluginType.equals("CLANS_PLUGIN_1")) {
            names.add(resources.getString(ResourceIds.StringIds.coc_assistant_function));

            names.add(resources.getString(ResourceIds.StringIds.coc_assistant_auto_collect));
            names.add(resources.getString(ResourceIds.StringIds.coc_assistant_auto_train));
            names.add(resources.getString(ResourceIds.StringIds.coc_assistant_troops_out));
        } else if (pluginType .equals("CLANS_PLUGIN_2")) {

            names.add(resources.getString(ResourceIds.StringIds.coc_task_search_fish_function));

        }

        for (int i = 0; i < names.size(); i++) {
            TaskNameData detailData = new TaskNameData();
            detailData.name = names.get(i);
            detailData.selected = i == 0;
            nameDataList.add(detailData);
        }
        return nameDataList;
    }

    /**
     * Returns the default scripts for cacheKey with the saved script's row set to Selected,
     * matched by id, and writes its name into the title. With no saved id, it clears closeBtn's
     * selected state first, so toggleScriptPicker takes its opening branch and shows the list.
     */
    private List<ScriptData> loadScripts(){
        ScriptData data = GameScriptsDataCache.create().getScriptData(cacheKey);
        PluginBridge.get().log(TAG, "bean getName " + " and name = " + data.getName());
        List<ScriptData> scripts = GameScriptsDataCache.create().getDefaultScripts(cacheKey);

        if(!TextUtils.isEmpty(data.getId()))
        {
            titleText.setText(resources.getString(ResourceIds.StringIds.scipt1) + ":" + data.getName());
            for(int i=0;i<scripts.size();i++)
            {
                PluginBridge.get().log(TAG, "bean Id = " + data.getId() + "  and listid = " + scripts.get(i).getId());

                if(scripts.get(i).getId().equals(data.getId())) {
                    scripts.get(i).setStatus(ScriptStatus.Selected);
                }

            }
        }
        else
        {
            closeBtn.setSelected(false);
            toggleScriptPicker();
        }

        String json1 = new Gson().toJson(data);
        PluginBridge.get().log("GameScriptsDataCacheJ", json1);
        data.setStatus(ScriptStatus.Selected);
        return scripts;
    }

    /**
     * Builds one entry per name in taskNameStrings; each entry's selected flag comes from the
     * cache's enabled state for cacheKey, funcId and that name.
     */
    private List<TaskDetailData> buildTaskDetails(String funcId) {
        List<TaskDetailData> detailDataList = new ArrayList<>();
        List<String> names1 = new ArrayList<>();
        names1.addAll(taskNameStrings);
        PluginBridge.get().log("TaskDetailAdapter", cacheKey + " task string list is " + names1.size() + "clanslist = " + taskNameStrings.size());

        for (String name : names1) {
            TaskDetailData detailData = new TaskDetailData();
            detailData.name = name;
            detailData.selected = GameScriptsDataCache.create().isEnabled(cacheKey, funcId, name);
            detailDataList.add(detailData);
            PluginBridge.get().log("TaskDialog", cacheKey + " task name " + detailData.name + " isSelected = " + detailData.selected);
        }

        return detailDataList;
    }

    /**
     * Lets the floating ball reappear whenever the dialog closes, including after startScript.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (ballListener != null) {
            ballListener.show2();
        }
    }

    /**
     * Supplies resources, context, cacheKey and the ball listener. They are not kept in fragment
     * arguments, so a dialog the system recreates takes them again in onCreate, without the
     * listener.
     */
    public static TaskSettingDialog newInstance(Context context, Resources res, String cacheKey, BallFloating.BallListener ballListener) {
        TaskSettingDialog dialog = new TaskSettingDialog();
        dialog.init(context, res, cacheKey, ballListener);
        return dialog;
    }

    /**
     * Only assigns the fields; onCreate calls it when resources is still null, which means
     * newInstance did not supply them.
     */
    private void init(Context context, Resources resources, String pluginKey, BallFloating.BallListener balListener) {
        this.cacheKey = pluginKey;
        this.ballListener = balListener;
        this.resources = resources;
        this.context = context;
    }
}
