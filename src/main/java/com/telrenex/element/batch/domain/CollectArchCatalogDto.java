package com.telrenex.element.batch.domain;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import lombok.Data;

import java.util.List;

/**
 * 目录信息.xml of a collected-archive package: the root element 目录信息 holds one 文件 element
 * (CollectArchDocDto) per document, e.g.
 * <pre>
 * &lt;目录信息&gt;
 *   &lt;文件&gt;&lt;公文标识&gt;GW001&lt;/公文标识&gt;&lt;标题&gt;...&lt;/标题&gt;...&lt;/文件&gt;
 * &lt;/目录信息&gt;
 * </pre>
 */
@XStreamAlias("目录信息")
@Data
public class CollectArchCatalogDto {

    @XStreamImplicit(itemFieldName = "文件")
    private List<CollectArchDocDto> files;
}
