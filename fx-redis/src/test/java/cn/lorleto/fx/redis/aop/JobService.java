package cn.lorleto.fx.redis.aop;

import cn.lorleto.fx.redis.aop.annotation.DistributedLock;
import cn.lorleto.fx.redis.aop.annotation.RecordMethodTime;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.stereotype.Service;

@Service
public class JobService {
    static final AtomicInteger running = new AtomicInteger();
    static final AtomicInteger maxRunning = new AtomicInteger();

    @DistributedLock
    public String hold(CountDownLatch entered, CountDownLatch release) throws InterruptedException {
        return run(entered, release);
    }

    @DistributedLock(value = "busyJob", errorMessage = "busy")
    public String named(CountDownLatch entered, CountDownLatch release) throws InterruptedException {
        return run(entered, release);
    }

    @DistributedLock(value = "plainJob", addPrefix = false)
    public String plain() {
        return "done";
    }

    @DistributedLock(tryLock = false)
    public String queue(CountDownLatch entered, CountDownLatch release) throws InterruptedException {
        return run(entered, release);
    }

    @RecordMethodTime
    public String finish() {
        return "done";
    }

    @RecordMethodTime(value = "job", recordStart = true)
    public String both() {
        return "done";
    }

    @RecordMethodTime(recordStart = true)
    public void fail() {
        throw new IllegalStateException("fail");
    }

    private String run(CountDownLatch entered, CountDownLatch release) throws InterruptedException {
        maxRunning.accumulateAndGet(running.incrementAndGet(), Math::max);
        entered.countDown();
        try {
            release.await(10, TimeUnit.SECONDS);
            return "done";
        } finally {
            running.decrementAndGet();
        }
    }
}
