/*
 * Request body naming the department database tables whose fields are to be encrypted; Lombok
 * generates its accessors.
 */
package com.telrenex.element.dept.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel("部门数据库字段加密")
public class DeptEncryptDataParams {

  /**
   * The table names go in keywords: the first group may be sent together, but the larger tables
   * listed last must each be run alone.
   */
  @ApiModelProperty("需要加密表名，可以一起执行：DZZW_MESSAGE," +
          "EX_RECEIVE_FILE,EX_RECEIVE_GROUP,EX_SEND_FILE,EX_SEND_GROUP,EX_SEND_JOB_FILE," +
          "DEPT_DOCUMENT_FILE,ACCESS_APPLY_MAIN" +
          "因有的表数据过多，需要单独执行：DZZW_FILE,TRANS_DATA,TRANS_DATA_FILE,TRANS_DATA_JSON,DEPT_DOCUMENT")
  private List<String> keywords;

}
