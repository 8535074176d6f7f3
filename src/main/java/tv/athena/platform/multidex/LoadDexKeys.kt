package tv.athena.platform.multidex

/** The extras LoadDexThread hands to the activity it starts. */
enum class LoadDexKeys {
    messenger;

    fun key(): String = "load_dex_$name"
}
