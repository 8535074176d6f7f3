package app.core

/** The typed SharedPreferences front (PreferenceStore), under the name CommonPref extends. */
typealias YSharedPref = PreferenceStore
