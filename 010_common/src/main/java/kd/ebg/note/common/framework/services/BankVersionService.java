/*
 * Converts bank version records, loaded as platform DynamicObjects, into BankListEntity values for
 * listing.
 */
package kd.ebg.note.common.framework.services;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.note.common.framework.frame.EBGLogger;
import kd.ebg.note.common.model.receipt.BankListEntity;
import kd.ebg.note.common.model.repository.BankVersionRepository;

import org.springframework.stereotype.Service;

@Service
public class BankVersionService {

    private final EBGLogger logger = EBGLogger.getInstance().getLogger(BankVersionService.class);
    private final BankVersionRepository bankVersionRepository;

    public BankVersionService(final BankVersionRepository bankVersionRepository) {
        this.bankVersionRepository = bankVersionRepository;
    }


    /**
     * Maps each object from loadDynamicObjects in the order returned, sizing the list to the array
     * length, so the list holds one entity per loaded object.
     */
    public List<BankListEntity> findByCustomId(final String customId) {
        DynamicObject[] dynamicObjects = bankVersionRepository.loadDynamicObjects();
        List<BankListEntity> bankVersionList = new ArrayList<>(dynamicObjects.length);
        for (DynamicObject dynamicObject : dynamicObjects) {
            BankListEntity bankListEntity = toBankListInfo(dynamicObject);
            bankVersionList.add(bankListEntity);
        }
        return bankVersionList;
    }

    /**
     * Copies id, custom_id, number, name and enable as strings, so enable reaches the entity as
     * text rather than as a boolean.
     */
    private BankListEntity toBankListInfo(DynamicObject dynamicObject) {
        BankListEntity bankListEntity = new BankListEntity();
        bankListEntity.setId(dynamicObject.getString("id"));
        bankListEntity.setCustomNo(dynamicObject.getString("custom_id"));
        bankListEntity.setNumber(dynamicObject.getString("number"));
        bankListEntity.setName(dynamicObject.getString("name"));
        bankListEntity.setEnable(dynamicObject.getString("enable"));
        return bankListEntity;
    }
}
