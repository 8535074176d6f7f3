package com.pelvoro.app.main.models

/**
 * What the app server answers to a client-info report (its data; the app reads nothing of it).
 */
class ReportClientInfo
