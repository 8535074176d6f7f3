package app.core

/** The plugin ids, developers and folders of the scripts: PelvoRoUtils holds them. */
typealias ScriptPluginConfig = PelvoRoUtils
