/*
 * Builds the servlet's Axis2 configuration from a classpath file and deploys the archive intake
 * SOAP service into it in code, before the servlet serves any call. initConfigContext loads the
 * configuration and hands it to deployServices, which registers the message receivers and
 * publishes the service only when its class is on the classpath.
 */
package com.telrenex.framework.webservice;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.WSDL2Constants;
import org.apache.axis2.engine.AxisConfiguration;
import org.apache.axis2.engine.MessageReceiver;
import org.apache.axis2.rpc.receivers.RPCInOnlyMessageReceiver;
import org.apache.axis2.transport.http.AxisServlet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Axis2 servlet of this program (mapped to /services/*): its configuration comes from
 * classpath axis2/axis2.xml (no repository folder), and the SOAP services are deployed here in
 * code.
 * <ul>
 *   <li>soap/NewDataCallback — DocumentRecordRecvServiceImpl (archive intake: newDataCallback,
 *   recvDocumentDataTransfer), namespace {@value #DATASYN_NAMESPACE}, as remoteCallTest calls it:
 *   http://host:port/services/soap/NewDataCallback.</li>
 * </ul>
 */
public class ElementAxisServlet extends AxisServlet {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(ElementAxisServlet.class);

    public static final String AXIS2_XML = "/axis2/axis2.xml";

    public static final String DATASYN_NAMESPACE = "http://datasyn.partner.example";

    public static final String DATASYN_SERVICE_NAME = "soap/NewDataCallback";

    /** Named, not referenced: should the class be missing, the servlet still starts (without this service). */
    public static final String DATASYN_SERVICE_CLASS = "com.telrenex.element.dept.service.impl.DocumentRecordRecvServiceImpl";

    /**
     * AxisServlet calls this during init; with load-on-startup set, a missing file or an Axis
     * fault fails startup as a ServletException.
     */
    @Override
    protected ConfigurationContext initConfigContext(ServletConfig config) throws ServletException {
        try {
            URL axis2Xml = ElementAxisServlet.class.getResource(AXIS2_XML);
            if (axis2Xml == null) {
                throw new ServletException("找不到Axis2配置文件：" + AXIS2_XML);
            }
            // The null repository means no service folder is scanned; services come only from
            // deployServices.
            ConfigurationContext context = ConfigurationContextFactory.createConfigurationContextFromURIs(axis2Xml, null);
            deployServices(context.getAxisConfiguration());
            return context;
        } catch (AxisFault e) {
            throw new ServletException("Axis2初始化失败", e);
        }
    }

    private void deployServices(AxisConfiguration axisConfiguration) throws AxisFault {
        Map<String, MessageReceiver> receivers = new HashMap<>();
        // Receivers per message pattern: request-response operations answer through
        // JsonResultMessageReceiver, and one-way ones go through the RPC in-only receiver, which
        // sends no reply.
        receivers.put(WSDL2Constants.MEP_URI_IN_OUT, new JsonResultMessageReceiver());
        receivers.put(WSDL2Constants.MEP_URI_IN_ONLY, new RPCInOnlyMessageReceiver());
        receivers.put(WSDL2Constants.MEP_URI_ROBUST_IN_ONLY, new RPCInOnlyMessageReceiver());

        ClassLoader loader = ElementAxisServlet.class.getClassLoader();
        try {
            // Loads the class only to test that it exists, without running its static
            // initializers.
            Class.forName(DATASYN_SERVICE_CLASS, false, loader);
        } catch (ClassNotFoundException e) {
            log.warn("Axis2服务{}未发布：找不到{}", DATASYN_SERVICE_NAME, DATASYN_SERVICE_CLASS);
            // A missing class logs a warning and leaves the servlet running with no service.
            return;
        }
        // The namespace serves as both the target and the schema namespace, and the servlet's
        // class loader resolves the class.
        AxisService service = AxisService.createService(DATASYN_SERVICE_CLASS, axisConfiguration,
                receivers, DATASYN_NAMESPACE, DATASYN_NAMESPACE, loader);
        // The name is set after creation so the service answers at /services/soap/NewDataCallback,
        // the path callers use.
        service.setName(DATASYN_SERVICE_NAME);
        axisConfiguration.addService(service);
        log.info("Axis2服务已发布：{}（{}）", DATASYN_SERVICE_NAME, DATASYN_SERVICE_CLASS);
    }
}
