package com.pelvoro.app.main.models

/**
 * The answer of ForceVersionApi.getForceVersion (the versions that must be updated); nothing in
 * the app reads it yet, so it names no fields.
 */
class ForceVersion
