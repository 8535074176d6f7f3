package com.pelvoro.app.main.models

/**
 * A game's package and the other packages (rpkgs) it may be installed under.
 */
class PluginPackageGroup(val group: String, val rpkgs: Set<String>?)
