/*
 * Receives the scheduler's POST to /run and passes the handler name and parameter to
 * HtwaJobExecutor, returning its ReturnT as the response body.
 */
package com.telrenex.xxlcore.executor;

import com.telrenex.xxlcore.biz.model.ReturnT;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The executor's run call: the scheduler posts {"executorHandler": name, "executorParams": param}.
 */
@RestController
public class ExecutorController {

    private final HtwaJobExecutor jobExecutor;

    public ExecutorController(HtwaJobExecutor jobExecutor) {
        this.jobExecutor = jobExecutor;
    }

    @PostMapping("/run")
    public ReturnT<?> run(@RequestBody(required = false) TriggerParam triggerParam) {
        // A missing body is replaced by an empty TriggerParam, so the call still reaches the
        // executor, which answers a failure ReturnT for an unknown or null handler name.
        if (triggerParam == null) {
            triggerParam = new TriggerParam();
        }
        return jobExecutor.run(triggerParam.getExecutorHandler(), triggerParam.getExecutorParams());
    }
}
