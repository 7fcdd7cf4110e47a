/*
 * Stand-in for the dealers' .NET SOAP web service, which can't be had here (see README.md). It
 * answers the app's calls at R.string.URL, on this machine only, from the data file beside it
 * (stubs/service/dealers.txt), and keeps every change in memory while it runs. Answers take the
 * .NET form: <Method>Response, <Method>Result, then a diffgram of NewDataSet rows.
 *
 * Start: java stubs/service/dealerservice/DealerService.java [port] [data file]
 */
package dealerservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public class DealerService {
    public static final int PORT = 18765;
    public static final String DATA = "stubs/service/dealers.txt";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final List<String> REQ_DETAILS = Arrays.asList("ReqNo", "Model", "qty", "reqid",
            "ReqBy", "Reqdate", "ChassisNo", "DealerID", "DlrName", "LocID", "DlrAddress", "TypeName",
            "GpIssued", "ReceivedBy", "LocationType", "Remarks", "RegisNo", "FileNo", "GpNo");
    private static final List<String> GATE_PASS = Arrays.asList("FileNo", "GpNo", "ReqID", "RegisNo",
            "ChassisNo", "Model");

    /** Rows by table (dealer, model, req), each row a map from column to value. */
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Map<String, List<String>> columns = new HashMap<>();
    private HttpServer server;

    public DealerService(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            List<String> fields = Arrays.asList(line.split("\\|", -1));
            if (line.startsWith("@")) {
                columns.put(fields.get(0).substring(1), fields.subList(1, fields.size()));
                tables.put(fields.get(0).substring(1), new ArrayList<>());
                continue;
            }
            List<String> names = columns.get(fields.get(0));
            if (names == null || names.size() != fields.size() - 1) {
                throw new IOException("row does not match its table's columns: " + line);
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < names.size(); i++) {
                row.put(names.get(i), fields.get(i + 1));
            }
            tables.get(fields.get(0)).add(row);
        }
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new DealerService(Paths.get(args.length > 1 ? args[1] : DATA)).start(port);
        System.out.println("Dealer service stand-in at http://localhost:" + port + "/DealerService.asmx");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            Element call = firstChild(firstChild(envelope, "Body"), null);
            String method = call.getLocalName();
            // Like ASMX, the SOAPAction header names the method: the namespace, then its name.
            String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
            if (!action.equals(call.getNamespaceURI() + method)) {
                throw new IllegalArgumentException("Server did not recognize the value of HTTP Header SOAPAction: " + action);
            }
            Map<String, String> params = new HashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    params.put(n.getLocalName(), n.getTextContent().trim());
                }
            }
            String result = answer(method, params);
            body = "<" + method + "Response xmlns=\"" + escape(call.getNamespaceURI()) + "\">"
                    + (result == null ? "" : "<" + method + "Result>" + result + "</" + method + "Result>")
                    + "</" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            // Every failure goes back as a soap:Client fault with status 500, even one raised
            // while answering a known method. ASMX marks an exception thrown inside the web method
            // as soap:Server.
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
                + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The Result's content for one call; null leaves the Response empty. */
    private String answer(String method, Map<String, String> p) {
        Map<String, String> dealer = find("dealer", "Dlrid", p.containsKey("DealerID") ? p.get("DealerID") : p.get("Dlrid"));
        List<Map<String, String>> rows = new ArrayList<>();
        switch (method) {
            case "Login":
                if (dealer != null && dealer.get("Password").equals(p.get("Password"))) {
                    Map<String, String> row = new LinkedHashMap<>(dealer);
                    row.put("Token", UUID.randomUUID().toString());
                    rows.add(row);
                }
                return dataSet(rows, Arrays.asList("DlrName", "DlrAddress", "Email", "Token"));
            case "ResetPassword":
                if (dealer != null) {
                    dealer.put("Password", p.get("NewPassword"));
                }
                rows.add(Map.of("Status", dealer != null ? "1" : "0"));
                return dataSet(rows, List.of("Status"));
            case "GetModels":
                return dataSet(tables.get("model"), Arrays.asList("MNo", "Model", "BanglaName"));
            case "GetReqDetails":
            case "GatePassReceivedStatus":
                for (Map<String, String> req : tables.get("req")) {
                    if (req.get("DealerID").equals(p.get("Dlrid"))
                            && (method.equals("GetReqDetails") || !req.get("GpIssued").equals("No"))) {
                        Map<String, String> row = new LinkedHashMap<>(req);
                        Map<String, String> owner = find("dealer", "Dlrid", req.get("DealerID"));
                        row.put("Model", find("model", "MNo", req.get("MNo")).get("Model"));
                        row.put("DlrName", owner.get("DlrName"));
                        row.put("DlrAddress", owner.get("DlrAddress"));
                        row.put("ReqID", req.get("reqid"));
                        rows.add(row);
                    }
                }
                return dataSet(rows, method.equals("GetReqDetails") ? REQ_DETAILS : GATE_PASS);
            case "SaveRequisition":
                if (dealer == null || find("model", "MNo", p.get("MNO")) == null) {
                    return null;
                }
                int id = 0;
                for (Map<String, String> req : tables.get("req")) {
                    id = Math.max(id, Integer.parseInt(req.get("reqid")));
                }
                Map<String, String> req = new LinkedHashMap<>();
                for (String column : columns.get("req")) {
                    req.put(column, "");
                }
                req.put("reqid", String.valueOf(id + 1));
                req.put("ReqNo", "RQ-" + (id + 1));
                req.put("MNo", p.get("MNO"));
                req.put("DealerID", dealer.get("Dlrid"));
                req.put("qty", p.get("Qty"));
                req.put("ReqBy", dealer.get("DlrName"));
                req.put("Reqdate", LocalDate.now().toString());
                req.put("TypeName", p.get("BodyType"));
                req.put("GpIssued", "No");
                req.put("ReceivedBy", "No");
                tables.get("req").add(req);
                rows.add(Map.of("ID", req.get("reqid")));
                return dataSet(rows, List.of("ID"));
            case "RequisitionReceiveReject":
                Map<String, String> target = find("req", "reqid", p.get("ReqId"));
                String type = p.get("Type");
                if (target == null || !("1".equals(type) || "2".equals(type))) {
                    return null;
                }
                target.put("ReceivedBy", "1".equals(type) ? "Received" : "Rejected");
                return "1";
            default:
                throw new IllegalArgumentException("Unknown method: " + method);
        }
    }

    private Map<String, String> find(String table, String column, String value) {
        for (Map<String, String> row : tables.get(table)) {
            if (row.get(column).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** Rows as a .NET DataSet diffgram, every column in every row; no rows, an empty diffgram. */
    private static String dataSet(List<Map<String, String>> rows, List<String> columns) {
        // This stub writes a bare diffgram: no xs:schema ahead of it and no diffgr:id or
        // msdata:rowOrder on each Table. It also writes every listed column, while a .NET DataSet
        // leaves out columns whose value is DBNull.
        StringBuilder xml = new StringBuilder("<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">");
        if (!rows.isEmpty()) {
            xml.append("<NewDataSet xmlns=\"\">");
            for (Map<String, String> row : rows) {
                xml.append("<Table>");
                for (String column : columns) {
                    xml.append('<').append(column).append('>').append(escape(row.get(column)))
                            .append("</").append(column).append('>');
                }
                xml.append("</Table>");
            }
            xml.append("</NewDataSet>");
        }
        return xml.append("</diffgr:diffgram>").toString();
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("No " + (localName == null ? "call" : localName) + " in the request");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
