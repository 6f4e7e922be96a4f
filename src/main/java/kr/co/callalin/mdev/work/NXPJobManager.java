/*
 * Runs queued jobs one at a time on a single background thread that uses one static bounded queue.
 * getInstance lazily creates the thread-starting singleton. enQueue blocks while two items are
 * pending, run takes and executes them in order, and destory ends the loop by queuing a killer
 * marker.
 */
package kr.co.callalin.mdev.work;

import com.callalin.platform.NXPFinalizer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class NXPJobManager extends Thread {
    public interface NXPWorkJob {
        void exec();
    }

    public interface NXPJobManagerKiller {
    }

    /**
     * Capacity 2: a third enQueue waits until the worker takes an item.
     */
    private static BlockingQueue<Object> queue = new ArrayBlockingQueue<>(2);
    private static volatile NXPJobManager instance = null;

    // 해제될 때 싱글턴 인스턴스를 비운다
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            // Clearing the field lets the next getInstance build and start a fresh worker.
            instance = null;
        }
    };

    private volatile boolean suppend = false;

    public static NXPJobManager getInstance() {
        if (instance == null) {
            synchronized (NXPJobManager.class) {
                if (instance == null) {
                    instance = new NXPJobManager();
                }
            }
        }
        return instance;
    }

    public NXPJobManager() {
        if (!this.isAlive()) {
            this.start();
        }
    }

    public void enQueue(NXPWorkJob job) {
        try {
            queue.put(job);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void deQueue(NXPWorkJob job) {
        // Only removes a job still waiting in the queue; one already taken runs anyway.
        queue.remove(job);
    }

    @Override
    public void run() {
        while (true) {
            Object o = null;
            // While suspended the loop keeps spinning without taking, so pending jobs wait until
            // resumed.
            if (suppend) {
                continue;
            }
            try {
                o = queue.take();
                if (o instanceof NXPJobManagerKiller) {
                    break;
                }
                NXPWorkJob job = (NXPWorkJob) o;
                job.exec();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 작업 스레드를 종료시킨다. 호출하지 않으면 finalize 에서 호출된다.
     */
    public void destory() {
        try {
            queue.put(new NXPJobManagerKiller() {
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finalize() {
        destory();
    }

    public void resumed() {
        suppend = false;
    }

    public void suspended() {
        suppend = true;
    }
}
