/*
 * Checks that EBContext.initParameter lays a login's stored settings over the test bank plugin's
 * defaults and that the connection factory builds its URL from the merged values. Settings are
 * first saved as aqap_bank_login_config rows, then a context for login L1 is bound and its
 * parameters, charset and exchange URL are read back.
 */
package kd.ebg.note.common.framework.context;

import static org.junit.Assert.assertEquals;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.note.common.TestEnv;
import kd.ebg.note.common.framework.communication.ConnectionFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class EBContextTest {

    @BeforeClass
    public static void start() {
        TestEnv.start();
    }

    /**
     * Unbinds the thread's context after each test so a later test never sees this one's login.
     */
    @After
    public void unbind() {
        EBContext.destroy();
    }

    /**
     * Saves one setting row for a login under customer C1 and bank TEST_BANK, the same pair the
     * context below is built with.
     */
    private static void storeLoginConfig(String bankLoginID, String configID, String value) {
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("aqap_bank_login_config");
        config.set("number", bankLoginID);
        config.set("custom_id", "C1");
        config.set("bank_version_id", "TEST_BANK");
        config.set("bank_config_id", configID);
        config.set("bank_config_value", value);
        config.set("readonly", "false");
        config.set("nullable", "false");
        config.set("config_type", "ebg");
        SaveServiceHelper.save(new DynamicObject[]{config});
    }

    @Test
    public void loginSettingsOverTheBankDefaultsReachTheConnection() {
        storeLoginConfig("L1", "exchangePort", "18001");
        storeLoginConfig("L1", "exchangeUri", "/front/login");
        // protocol and charset are read-only in the bank plugin: a stored value does not apply
        storeLoginConfig("L1", "charset", "UTF-8");
        // This row belongs to L2, so L1's ip must still fall back to the plugin's 127.0.0.1.
        storeLoginConfig("L2", "ip", "127.0.0.2");

        EBContext.setContext(EBContext.builder().customID("C1").bankVersionID("TEST_BANK").bankLoginID("L1").build());
        EBContext.initParameter();

        EBContext context = EBContext.getContext();
        assertEquals("18001", context.getParameter().getBankParameter("exchangePort"));
        assertEquals("127.0.0.1", context.getParameter().getBankParameter("ip"));
        assertEquals("GBK", context.getCharsetName());
        // Port 18001 and path /front/login come from L1's rows, while host and http come from the
        // plugin defaults.
        assertEquals("http://127.0.0.1:18001/front/login",
                ConnectionFactory.getInstanceAutoInit().createExchangeConnection().getUrl());
    }
}
