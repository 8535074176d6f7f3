/*
 * Keeps a name-to-module map. Modules are registered under their own name and looked up by name.
 * They are released either one at a time on unregister or all at once by releaseAll, which leaves
 * the map empty.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import tv.athena.klog.api.KLog;

public class ApiModuleManager implements ModuleRegistry {
    private static final String TAG = "ApiModuleManager";
    private Map<String, IJsApiModule> modules;

    public ApiModuleManager() {
        modules = new HashMap<>();
    }

    /**
     * 给指定模块中注册一组JS API。
     *
     * @param module 负责响应JS API的模块。
     */
    @Override
    public void registerModule(IJsApiModule module) {

        // Null or empty names are skipped with a warning; a repeated name replaces the earlier
        // module without releasing it.
        if (module.getModuleName() != null && module.getModuleName().length() > 0) {
            modules.put(module.getModuleName(), module);
        } else {
            KLog.warn(TAG, "invalid module name, skip mapping.");
        }
    }


    /**
     * 取消模块注册。
     *
     * @param module 负责响应JS API的模块。
     */
    @Override
    public void unregister(IJsApiModule module) {
        // Removes whatever entry is stored under this module's name, then releases this module
        // even if it was never registered.
        modules.remove(module.getModuleName());
        module.release();
    }

    /**
     * 取消模块注册。
     *
     * @param moduleName 模块名称
     */
    @Override
    public void unregisterByName(String moduleName) {
        IJsApiModule module = modules.get(moduleName);
        if (module != null) {
            unregister(module);
        }
    }


    /**
     * 获取指定名称的js api module。
     *
     * @param moduleName 模块名称。
     * @return 对应的模块实例。如果没有注册过，将返回null.
     */
    @Override
    public IJsApiModule getModule(String moduleName) {
        return modules.get(moduleName);
    }

    /**
     * 清空所有数据，一般在界面销毁时调用。
     */
    public void releaseAll() {
        Set<Map.Entry<String, IJsApiModule>> allModules = modules.entrySet();
        for (Map.Entry<String, IJsApiModule> entry : allModules) {
            IJsApiModule module = entry.getValue();
            module.release();
        }

        // Clearing after the loop, not inside it, avoids changing the map while its entry set is
        // being iterated.
        modules.clear();
    }
}
