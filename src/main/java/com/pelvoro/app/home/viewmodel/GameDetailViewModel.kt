package com.pelvoro.app.home.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.text.TextUtils
import app.core.AndroidSchedulers
import app.core.Logger
import com.quaredex.http.GameDetailDataRepository
import com.quaredex.model.GameBean
import com.quaredex.model.ScriptBean
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * A game's scripts and how many users each has (from the server), and the usage report when one is played.
 */
class GameDetailViewModel : ViewModel() {

    private val scripts = MutableLiveData<ArrayList<ScriptBean>>()
    private val using = MutableLiveData<Map<String, Long>>()
    private val disposables = CompositeDisposable()

    fun scriptList(): LiveData<ArrayList<ScriptBean>> = scripts

    fun usingMap(): LiveData<Map<String, Long>> = using

    fun loadScripts(gameBean: GameBean) {
        disposables.add(GameDetailDataRepository.getGameScripts(gameBean)
            .take(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ scripts.value = ArrayList(it) }, { Logger.error(TAG, "loadScripts: ${it.message}") }))
    }

    /** Asks the server for each script's user count; a script whose count fails is left out. */
    fun loadUsing(list: List<ScriptBean>) {
        disposables.add(Observable.fromIterable(list)
            .flatMap { script ->
                GameDetailDataRepository.getScriptUsingData(script.id)
                    .filter { it.data != null }
                    .map { Pair(script.id, it.data!!) }
                    .onErrorResumeNext(Observable.empty())
            }
            .toMap({ it.first }, { it.second })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ using.value = it }, { Logger.error(TAG, "loadUsing: ${it.message}") }))
    }

    /** Reports that the script is played; nothing is sent when no script is selected. */
    fun useScript(id: String) {
        if (TextUtils.isEmpty(id)) return
        disposables.add(GameDetailDataRepository.postScriptUsingData(id)
            .subscribeOn(Schedulers.io())
            .subscribe({ Logger.debug(TAG, "useScript $id: ${it.code}") }, { Logger.error(TAG, "useScript: ${it.message}") }))
    }

    /** A script the user added: reported as used, like a played one. */
    fun addScript(id: String) = useScript(id)

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    companion object {
        private val TAG = GameDetailViewModel::class.java.simpleName
    }
}
