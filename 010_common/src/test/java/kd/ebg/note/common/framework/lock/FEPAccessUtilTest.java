/*
 * Checks that a login with no concurrency setting admits one front-end access at a time: a second
 * access fails while the first is held and succeeds once it is released.
 */
package kd.ebg.note.common.framework.lock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import kd.ebg.note.common.TestEnv;
import kd.ebg.note.common.exception.EBServiceException;
import kd.ebg.note.common.framework.conf.ParameterImpl;
import kd.ebg.note.common.framework.context.EBContext;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class FEPAccessUtilTest {

    @BeforeClass
    public static void start() {
        TestEnv.start();
    }

    @After
    public void unbind() {
        EBContext.destroy();
    }

    @Test
    public void aLoginWithoutConcurrencySettingGetsOneAccessAtATime() {
        // The parameters are set on the context directly, so nothing is read from stored login
        // settings for L9.
        EBContext context = EBContext.builder().customID("C1").bankVersionID("TEST_BANK").bankLoginID("L9").build();
        ParameterImpl parameter = new ParameterImpl();
        // With timeout 0 the second access is expected to fail with EBServiceException rather than
        // wait.
        parameter.setBankParameter("timeout", "0");
        context.setParameter(parameter);
        EBContext.setContext(context);

        FEPAccess first = FEPAccessUtil.access("TEST_BANK", "L9");
        try {
            FEPAccessUtil.access("TEST_BANK", "L9");
            fail("a second access of the same login must wait for the first");
        } catch (EBServiceException expected) {
            // busy
        }
        FEPAccessUtil.release(first);
        FEPAccess again = FEPAccessUtil.access("TEST_BANK", "L9");
        assertNotNull(again);
        // Releasing here leaves the lock free for later tests in the same JVM.
        FEPAccessUtil.release(again);
    }
}
