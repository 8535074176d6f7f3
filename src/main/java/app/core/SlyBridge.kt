/*
 * Routes posted SlyMessage objects to generated "$$SlyBinder" handlers. subscribe builds one
 * binder for each class that declares a MessageBinding method and registers the binder's IMessage
 * list in mMessageCenter, keyed by event class. mSlyCenter keeps each observer's binders so that
 * unSubscribe can remove them. sendMessage delivers each matching handler on the caller's thread,
 * the main looper or a background looper, optionally delayed, and a fair read-write lock keeps
 * registration changes from overlapping dispatch.
 */
package app.core

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

object SlyBridge : Handler.Callback {

    private const val TAG = "SlyBridge"

    /**
     * Created and started on first access; mIoHandler reads it during object initialization, so
     * the thread starts together with SlyBridge.
     */
    private val mIoThread: HandlerThread by lazy {
        HandlerThread("SlyBridgeIOThread").also {
            it.start()
        }
    }

    private val mMainHandler: Handler = Handler(Looper.getMainLooper(), this)

    private val mIoHandler: Handler = Handler(mIoThread.looper, this)

    /**
     * Maps an event class to handlers and their options; a handler keeps one IMessage per event,
     * so a later entry for the same event replaces the earlier one.
     */
    private val mMessageCenter = ConcurrentHashMap<Class<*>, HashMap<IMessageHandler, IMessage>>()

    /**
     * Maps an observer to the binders made for it; a present key marks the observer as subscribed.
     */
    private val mSlyCenter = ConcurrentHashMap<Any, ArrayList<IMessageHandler>>()

    private val mLock = ReentrantReadWriteLock(true)

    /**
     * Posted callbacks carry a Runnable, which Handler runs before this callback is consulted, so
     * this only swallows other messages sent to either handler.
     */
    override fun handleMessage(msg: Message): Boolean {
        return true
    }

    fun sendMessage(message: SlyMessage) {
        // Dispatch holds a shared read lock, so register and unregister wait until it has posted.
        val syncCalls = ArrayList<Pair<IMessageHandler, Message>>()
        mLock.readLock().lock()
        // Lookup uses the exact runtime class, so an instance of a subclass of a registered event
        // type finds no handlers.
        mMessageCenter[message::class.java]?.forEach { entry ->
            val isSync = entry.value.sync
            val isMain = entry.value.mainThread
            val delay = entry.value.delay
            val msg = Message()
            msg.obj = message
            // sync takes precedence over mainThread and runs on the caller, after the read lock is
            // released.
            when {
                isSync -> syncCalls.add(entry.key to msg)
                isMain -> {
                    val callbackMsg = Message.obtain(mMainHandler) {
                        entry.key.handlerMessage(msg)
                    }
                    when {
                        delay > 0 -> mMainHandler.sendMessageDelayed(callbackMsg, delay)
                        else -> mMainHandler.sendMessage(callbackMsg)
                    }
                }
                else -> {
                    val callbackMsg = Message.obtain(mIoHandler) {
                        entry.key.handlerMessage(msg)
                    }
                    when {
                        delay > 0 -> mIoHandler.sendMessageDelayed(callbackMsg, delay)
                        else -> mIoHandler.sendMessage(callbackMsg)
                    }
                }
            }
        }
        mLock.readLock().unlock()
        // Sync handlers run here on the calling thread, in the inner map's iteration order.
        syncCalls.forEach { (handler, m) -> handler.handlerMessage(m) }
    }

    private fun register(messageHandler: IMessageHandler) {
        mLock.writeLock().lock()
        messageHandler.messages().forEach { msg ->
            val map = mMessageCenter[msg.event] ?: HashMap()
            map[messageHandler] = msg
            mMessageCenter[msg.event] = map
        }
        mLock.writeLock().unlock()
    }

    private fun unregister(messageHandler: IMessageHandler) {
        mLock.writeLock().lock()
        messageHandler.messages().forEach { msg ->
            mMessageCenter[msg.event]?.remove(messageHandler)
        }
        mLock.writeLock().unlock()
    }

    private fun existMessageBinding(observer: Any): Boolean {
        var result = false
        // Class.methods lists public methods, inherited ones included, so an annotation on a
        // public superclass method also counts.
        observer::class.java.methods.forEach { method ->
            if (method.getAnnotation(MessageBinding::class.java) != null) {
                result = true
                return@forEach
            }
        }
        return result
    }

    fun subscribe(observer: Any): Boolean {
        // Returns false for an observer that is already subscribed or that has no public
        // MessageBinding method.
        if (mSlyCenter[observer] != null || !existMessageBinding(observer))
            return false
        val methods = observer::class.java.methods
        val methodList: ArrayList<Method> = arrayListOf()
        methods.forEach { method ->
            if (method.getAnnotation(MessageBinding::class.java) != null) {
                methodList.add(method)
            }
        }
        val list: ArrayList<String> = arrayListOf()
        methodList.forEach { method ->
            list.add(method.declaringClass.name)
        }
        // One generated binder per declaring class
        list.toSet().forEach {
            try {
                // An annotated method declared in class Foo leads to loading Foo$$SlyBinder, which
                // is constructed with the observer and this bridge.
                val proxyClass = Class.forName("${it}\$\$SlyBinder")
                val constructor = proxyClass.getDeclaredConstructor(Class.forName(it), SlyBridge::class.java)
                constructor?.let {
                    it.isAccessible = true
                    val proxy = it.newInstance(observer, this)
                    if (proxy !is IMessageHandler) return false
                    synchronized(observer) {
                        val collection: ArrayList<IMessageHandler> =
                                mSlyCenter[observer] ?: arrayListOf()
                        collection.add(proxy)
                        mSlyCenter[observer] = collection
                    }
                    register(proxy)
                }
            } catch (e: Exception) {
                Log.e(TAG, "$observer subscribe sly fail, the reason is ${e.message}")
                // Any exception ends subscribe with false, while binders already registered for
                // earlier declaring classes stay registered.
                return false
            }
        }
        return true
    }

    fun unSubscribe(observer: Any): Boolean {
        if (mSlyCenter[observer] != null) {
            // Removing the key first means a concurrent second unSubscribe gets null and skips
            // unregistering.
            mSlyCenter.remove(observer)?.let { collection ->
                synchronized(observer) {
                    collection.forEach {
                        unregister(it)
                    }
                    collection.clear()
                }
            }
        } else
            return false
        return true
    }

    /**
     * Delivery options for one event: main thread, asynchronous and no delay by default, with the
     * delay given in milliseconds.
     */
    class IMessage(
            var event: Class<*>,
            var mainThread: Boolean = true,
            var sync: Boolean = false,
            var delay: Long = 0L
    )

    interface IMessageHandler {
        fun handlerMessage(message: Message)

        /**
         * Both register and unregister read this list, so it must name the same events each time
         * for removal to be complete.
         */
        fun messages(): ArrayList<IMessage>
    }

}
