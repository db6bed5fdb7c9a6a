/*
 * MyBatis-Plus service contract for JgsyPiwenku rows, saving one from an EleSendDataDTO under a
 * document id and deleting by document id.
 */
package com.telrenex.element.dept.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.telrenex.element.dept.domain.JgsyPiwenku;
import com.telrenex.element.trans.dto.EleSendDataDTO;

/**
 * <p>
 * indoc(I)-批文库录入信息表 服务类
 * </p>
 *
 */
public interface JgsyPiwenkuService extends IService<JgsyPiwenku> {

    void saveRealDoc(EleSendDataDTO eleSendDataDTO, String docId);

    void deleteByDocId(String docId);

}
