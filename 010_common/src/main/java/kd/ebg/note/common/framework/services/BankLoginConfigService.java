/*
 * Reads and writes per-login bank configuration values through BankLoginConfigRepository and
 * answers related queries on bank login records. Single values are addressed by a
 * BankLoginConfigKey, while list and number lookups go through the platform's DynamicObject query
 * layer. getMaxVersionValue picks the next free numeric suffix for the logins of a bank version,
 * and the relation lookup reads an exclusive number for a master number and config type.
 */
package kd.ebg.note.common.framework.services;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.note.common.core.utils.StringUtils;
import kd.ebg.note.common.entity.biz.BankLoginConfigKVN;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.BankLoginConfig;
import kd.ebg.note.common.model.BankLoginConfigKey;
import kd.ebg.note.common.model.repository.BankLoginConfigRepository;
import kd.ebg.note.common.model.repository.BankLoginRelRepository;
import kd.ebg.note.common.utils.SpringContextUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BankLoginConfigService {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(BankLoginConfigService.class);

    private  BankLoginConfigRepository configRepository;
    /**
     * This field is injected directly, unlike configRepository, which comes through the
     * constructor; only the relation lookup uses it.
     */
    @Autowired
    private BankLoginRelRepository bankLoginRelRepository;

    public BankLoginConfigService(BankLoginConfigRepository configRepository) {
        this.configRepository = configRepository;
    }

    public static BankLoginConfigService getInstance() {
        return SpringContextUtil.getBean(BankLoginConfigService.class);
    }

    /**
     * Yields null both when no config row exists for the key and when the row holds a null value.
     */
    public String getBankLoginConfigValue(BankLoginConfigKey key) {
        Preconditions.checkNotNull(key, "传入的主键不能为 null");
        return Optional.ofNullable(configRepository.findById(key)).map(BankLoginConfig::getBankConfigValue).orElse(null);
    }

    public BankLoginConfig getBankLoginConfig(BankLoginConfigKey key) {
        Preconditions.checkNotNull(key, "传入的主键不能为 null");

        return Optional.ofNullable(configRepository.findById(key)).orElse(null);
    }

    /**
     * Works as an upsert: an existing row only has its value replaced, while a missing one is
     * first created as a read-only text entry named after the key's bank config id, and then
     * saved.
     */
    public void setBankLoginConfigValue(BankLoginConfigKey key, String bankConfigValue) {
        Preconditions.checkNotNull(key, "传入的主键不能为 null");

        BankLoginConfig bankLoginConfig = configRepository.findById(key);
        if (bankLoginConfig == null){
            bankLoginConfig = new BankLoginConfig();
            bankLoginConfig.setKey(key);
            bankLoginConfig.setInputType("text");
            bankLoginConfig.setBankConfigName(key.getBankConfigId());
            bankLoginConfig.setBankConfigValue(bankConfigValue);
            bankLoginConfig.setReadOnly(true);
        }
        bankLoginConfig.setBankConfigValue(bankConfigValue);
        configRepository.save(bankLoginConfig);
    }

    /**
     * Maps each returned row's bank_config_id, name and bank_config_value into a
     * BankLoginConfigKVN; a null or empty result gives an empty list, never null.
     */
    public List<BankLoginConfigKVN> getBankLoginConfigKVNList(String bankLoginID, String customID) {
        List<BankLoginConfigKVN> result = new ArrayList<>();
        DynamicObjectCollection collections = configRepository.findByBankLoginIDAndCustomID(bankLoginID, customID);
        if (collections!= null && collections.size() > 0) {
            collections.stream().forEach(dynamicObject->{
                BankLoginConfigKVN bankLoginConfigKVN = new BankLoginConfigKVN();
                bankLoginConfigKVN.setBankConfigID(dynamicObject.getString("bank_config_id"));
                bankLoginConfigKVN.setBankConfigName(dynamicObject.getString("name"));
                bankLoginConfigKVN.setBankConfigValue(dynamicObject.getString("bank_config_value"));
                result.add(bankLoginConfigKVN);
            });
        }
        return result;
    }


    /**
     * Parses the segment after the first "-" of each login number in the bank version, counting
     * unparsable numbers as 1, and returns the lowest missing positive number or the maximum plus
     * one: suffixes 1, 2, 4 give 3, suffixes 1, 2, 3 give 4, and no rows give 1.
     */
    public int getMaxVersionValue(String bankVersionID,String customID)
    {
        QFilter[] qFilters = new QFilter[]{new QFilter("group.number", "=", bankVersionID)};
        DynamicObjectCollection  dynamicObjectCollection= QueryServiceHelper.query("aqap_bank_login",
                "number",
                qFilters);
        if(dynamicObjectCollection!=null){
            int currentVersion = 0, maxVersion = 0;
            List<Integer> orgNums = new ArrayList<>();
            for(DynamicObject row:dynamicObjectCollection){
                try{
                    String  bankLogin = (String) row.get("number");
                    currentVersion = Integer.parseInt(bankLogin.split("-")[1]);
                    maxVersion = (currentVersion > maxVersion ? currentVersion : maxVersion);
                    orgNums.add(currentVersion);
                }catch(Exception e){
                    currentVersion = 1;
                    maxVersion = (currentVersion > maxVersion ? currentVersion : maxVersion);
                    orgNums.add(currentVersion);
                }

            }
            // The gap search runs only when the maximum exceeds the row count, so duplicates such
            // as 2 and 2 skip it and give 3.
            if(maxVersion > orgNums.size()){
                for(int i=1;i<=maxVersion; i++){
                    if(!orgNums.contains((Object)i)) {
                        maxVersion = i-1;
                        break;
                    }
                }
            }
            maxVersion++;
            return maxVersion;
        }else{
            return 1;
        }
    }

    /**
     * An empty config type returns "" without querying, and a missing relation row also gives ""
     * rather than null.
     */
    public String getBankLoginRelPayExclusiveNumberAndConfigType(String masterNumber, String configType) {
        if (StringUtils.isEmpty(configType)) {
            return "";
        }
        DynamicObject dynamicObject = bankLoginRelRepository.findByMasterNumberAndConfigType(masterNumber, configType);
        if (dynamicObject != null) {
            return dynamicObject.getString("exclusive_number");
        }
        return "";
    }

}
