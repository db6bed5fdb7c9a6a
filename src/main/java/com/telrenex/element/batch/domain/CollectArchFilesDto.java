package com.telrenex.element.batch.domain;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import lombok.Data;

import java.util.List;

/**
 * 电子全文描述.xml in one document's folder: one 电子文件 element per file of the folder, giving
 * its name and its manuscript type (MANUSCRIPT_TYPE label or value: 正文, 附件, ...), e.g.
 * <pre>
 * &lt;电子全文描述&gt;
 *   &lt;电子文件&gt;&lt;文件名称&gt;正文.pdf&lt;/文件名称&gt;&lt;文件类型&gt;正文&lt;/文件类型&gt;&lt;/电子文件&gt;
 * &lt;/电子全文描述&gt;
 * </pre>
 */
@XStreamAlias("电子全文描述")
@Data
public class CollectArchFilesDto {

    @XStreamImplicit(itemFieldName = "电子文件")
    private List<CollectArchFileDto> files;

    @XStreamAlias("电子文件")
    @Data
    public static class CollectArchFileDto {

        /**
         * 文件名称, relative to the document's folder
         */
        @XStreamAlias("文件名称")
        private String fileName;

        /**
         * 文件类型: 正文 marks the main text, the others are annexes
         */
        @XStreamAlias("文件类型")
        private String fileType;
    }
}
