package com.telrenex.system.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Credentials a registered third-party system presents to get a token (/pubreceive/getSystemToken).
 */
@Data
@ApiModel("对接系统认证参数")
public class SystemAuthenticationParams {

    @ApiModelProperty(value = "对接系统标识", required = true)
    private String systemId;

    @ApiModelProperty(value = "对接系统密码", required = true)
    private String password;
}
