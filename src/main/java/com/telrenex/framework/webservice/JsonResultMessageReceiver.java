/*
 * Runs an RPC-style SOAP request by calling the service object's public instance method named
 * after the operation, then wraps whatever it returns in a "<operation>Response" element holding
 * one "return" child. Checks come first and in a fixed order: the method exists, the body has an
 * element, and that element's namespace matches the service's target namespace. Only then does
 * RPCUtil turn the body into arguments. A null result is sent as xsi:nil, a String as plain text,
 * and anything else as fastjson JSON text. Exceptions thrown inside the operation are logged with
 * their real cause and turned into an AxisFault.
 */
package com.telrenex.framework.webservice;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.receivers.AbstractInOutMessageReceiver;
import org.apache.axis2.rpc.receivers.RPCUtil;

/**
 * RPC-style in-out receiver (what axis2's RPCServiceClient calls): the operation is the service
 * class's public method of that name, the arguments are read by position from the body element
 * (RPCUtil), and the answer is one "return" element holding text, so a client reading the result
 * as a String gets it. A String result goes as it is; any other object (e.g. a fastjson
 * JSONObject) goes as its JSON text.
 */
public class JsonResultMessageReceiver extends AbstractInOutMessageReceiver {

    /**
     * Used only for the nil attribute that marks a null result.
     */
    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

    @Override
    public void invokeBusinessLogic(MessageContext inMessage, MessageContext outMessage) throws AxisFault {
        AxisService service = inMessage.getAxisService();
        Object serviceObject = getTheImplementationObject(inMessage);
        QName operation = inMessage.getOperationContext().getAxisOperation().getName();
        String methodName = operation.getLocalPart();
        // Only the name is compared, never the parameter types.
        Method method = findMethod(serviceObject.getClass(), methodName);
        if (method == null) {
            throw new AxisFault("没有这个操作：" + methodName);
        }

        OMElement methodElement = inMessage.getEnvelope().getBody().getFirstElement();
        String namespace = service.getSchemaTargetNamespace();
        if (methodElement == null) {
            throw new AxisFault("请求消息体为空");
        }
        // An unqualified body element has no namespace, so it yields null here and is rejected
        // whenever the service declares a namespace.
        String requestNamespace = methodElement.getNamespace() == null ? null : methodElement.getNamespace().getNamespaceURI();
        // A service without a target namespace accepts any request namespace. Otherwise the URI
        // must be equal, so for a service namespace "urn:a" a body in "urn:b" is refused.
        if (namespace != null && !namespace.equals(requestNamespace)) {
            throw new AxisFault("namespace mismatch require " + namespace + " found " + requestNamespace);
        }

        // Arguments are bound by position to the method's parameter types, using the service's
        // object supplier.
        Object[] args = RPCUtil.processRequest(methodElement, method, service.getObjectSupplier());
        Object result;
        try {
            result = method.invoke(serviceObject, args);
        } catch (InvocationTargetException e) {
            // The fault carries the operation's own exception rather than the reflection wrapper;
            // the wrapper is used only when it has no cause.
            Throwable cause = e.getCause() == null ? e : e.getCause();
            log.error("web service operation " + methodName + " failed", cause);
            throw AxisFault.makeFault(cause);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw AxisFault.makeFault(e);
        }

        SOAPFactory factory = getSOAPFactory(inMessage);
        SOAPEnvelope envelope = factory.getDefaultEnvelope();
        // With no target namespace, the response elements go into the empty namespace under the
        // prefix "ns".
        OMNamespace ns = factory.createOMNamespace(namespace == null ? "" : namespace, "ns");
        OMElement response = factory.createOMElement(methodName + "Response", ns);
        OMElement returnElement = factory.createOMElement("return", ns);
        if (result == null) {
            returnElement.addAttribute("nil", "true", factory.createOMNamespace(XSI_NS, "xsi"));
        } else {
            // A String is sent unquoted; a map {a=1} becomes the text {"a":1}.
            returnElement.setText(result instanceof String ? (String) result : JSON.toJSONString(result));
        }
        response.addChild(returnElement);
        envelope.getBody().addChild(response);
        outMessage.setEnvelope(envelope);
    }

    /**
     * getMethods includes inherited public methods. Static methods and those declared by Object
     * are skipped so they cannot be called as operations; returns null when nothing matches.
     */
    private static Method findMethod(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && !Modifier.isStatic(method.getModifiers())
                    && method.getDeclaringClass() != Object.class) {
                return method;
            }
        }
        return null;
    }
}
