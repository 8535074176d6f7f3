package app.core;

/**
 * Modules are keyed by name. getModule gives null for a name that was never registered or was
 * unregistered.
 */
public interface ModuleRegistry {

    /**
     * 给指定模块中注册一组JS API。
     *
     * @param module Java实现的模块
     */
    void registerModule(IJsApiModule module);


    /**
     * 取消模块注册。
     * <p>
     * 一般用于模块关联的界面销毁的时候。
     *
     * @param module 被移除的模块。
     */
    void unregister(IJsApiModule module);


    /**
     * 取消模块注册。
     * <p>
     * 一般用于模块关联的界面销毁的时候。
     *
     * @param moduleName 模块名称
     */
    void unregisterByName(String moduleName);


    /**
     * 获取指定名称的js api module。
     *
     * @param name 模块名称。
     * @return 对应的模块实例。如果没有注册过，将返回null.
     */
    IJsApiModule getModule(String name);
}
