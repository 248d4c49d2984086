// Stand-in for the platform library org.gardavan.flowx.util, which can't be had: only the members gosooz calls.
package org.gardavan.flowx.util;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.gardavan.configx.parameter.GroupParameter;
import org.gardavan.flowx.metadata.FlowNodeMetadata;
import org.gardavan.flowx.metadata.FlowPortMetadata;
import org.gardavan.flowx.metadata.PortType;
import org.gardavan.util.xml.XmlAccessException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads a graph: &lt;node id class name alias&gt; with &lt;parameter name value/&gt;, &lt;group
 * name&gt; (a tab of parameters), &lt;port name type flowDataType/&gt;, child &lt;node&gt;s and
 * &lt;connection from="nodeId.port" to="nodeId.port"/&gt;.
 */
public abstract class FlowMetadataUtils {
    public static FlowNodeMetadata loadFlowNodeMetadataFromString(String xml) throws XmlAccessException {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
            if (!root.getTagName().equals("node")) {
                throw new IllegalArgumentException(String.format("Root element '%s' isn't a node!", root.getTagName()));
            }
            return toNodeMetadata(root);
        } catch (Exception e) {
            throw new XmlAccessException("Load flow node metadata failed!", e);
        }
    }

    private static FlowNodeMetadata toNodeMetadata(Element element) {
        FlowNodeMetadata metadata = new FlowNodeMetadata(attr(element, "id"), attr(element, "class"),
                attr(element, "name"), attr(element, "alias"));
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element child = (Element) n;
            switch (child.getTagName()) {
            case "parameter":
            case "group":
                readParameter(child, metadata.getParameters());
                break;
            case "port":
                metadata.getPorts().add(new FlowPortMetadata(attr(child, "name"), attr(child, "alias"),
                        PortType.valueOf(attr(child, "type")), attr(child, "flowDataType")));
                break;
            case "node":
                metadata.getChildren().add(toNodeMetadata(child));
                break;
            case "connection":
                metadata.getConnections().add(new String[] { attr(child, "from"), attr(child, "to") });
                break;
            default:
                throw new IllegalArgumentException(String.format("Unknown element '%s'!", child.getTagName()));
            }
        }
        return metadata;
    }

    private static void readParameter(Element element, GroupParameter parent) {
        if (element.getTagName().equals("parameter")) {
            parent.setParameterValue(attr(element, "name"), attr(element, "value"));
            return;
        }
        GroupParameter group = new GroupParameter(attr(element, "name"));
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                readParameter((Element) n, group);
            }
        }
        parent.getGroups().add(group);
    }

    private static String attr(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
