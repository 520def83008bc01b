// Stand-in for the signing server, which can't be had here (test scope, not part of the library).
// A JDK HttpServer on 127.0.0.1 answering JSON POSTs at servURL + path ("m2/userlogin"...) with
// errCode "0" on success, keeping real state: users, activation codes, the app policy, the X.509
// certificates it issues for the clients' public keys, sign jobs, the devices users log in from.
// Signatures are checked against the stored certificate. Later endpoints are added with on(path, ...).
package cn.org.bjca.signet.stub;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.BaseResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserAutoLoginResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitDataFinishResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitResponse;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SigningServerStub {

    /** A refusal, answered as {"errCode": code, "errMsg": msg}. */
    public static class ServError extends RuntimeException {
        final String code;

        public ServError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One endpoint: the request's JSON in, the answer out (a BaseResponse without errCode gets "0"). */
    public interface Endpoint {
        Object handle(String body) throws Exception;
    }

    public static class User {
        public String msspID, name, phone, card, signImage;
        public String cardType = "SF";
        public final Map<String, String> certs = new ConcurrentHashMap<>(); // "RSA_SIGN"... → base64 DER
        public final List<String> devices = new ArrayList<>();              // device infos it logged in from
    }

    public static class SignJob {
        public String groupId, msspID, algoPolicy, signType, dataType, memo;
        public final List<SignDataInfos> items = new ArrayList<>();
        public boolean signed;
    }

    private static final Provider BC = new BouncyCastleProvider();
    private static final byte[] SHA256_DIGEST_INFO = {0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01,
            0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20};

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, String> activationCodes = new ConcurrentHashMap<>(); // code → msspID
    public final Map<String, String> tokens = new ConcurrentHashMap<>();          // access token → msspID
    public final Map<String, SignJob> jobs = new ConcurrentHashMap<>();
    public String appPolicy = "{\"certPolicys\":[{\"certGenType\":\"COORDINATION\",\"algoPolicy\":\"RSA\",\"signType\":\"SIGN\",\"usePINPolicy\":\"USE_PIN\"}]}";

    protected final Gson gson = new Gson();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final KeyPair caKey;
    private final X500Name caName = new X500Name("CN=Signet Stand-in CA");
    private HttpServer server;

    public SigningServerStub() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA", BC);
        gen.initialize(2048);
        caKey = gen.generateKeyPair();
        on("m2/userlogin", this::userLogin);
        on("m2/signinit", this::signInit);
        on("m2/signdatafinish", this::signDataFinish);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Starts on 127.0.0.1 (port 0: any free port); returns the servURL to give the SDK. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        System.out.println("signing server stand-in at " + new SigningServerStub().start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    // ---- helpers for tests and runs ----

    public String addUser(String name, String phone, String card) {
        User user = new User();
        user.msspID = "U" + ids.incrementAndGet();
        user.name = name;
        user.phone = phone;
        user.card = card;
        users.put(user.msspID, user);
        return user.msspID;
    }

    public String addActivationCode(String msspID) {
        String code = String.valueOf(10000000 + new SecureRandom().nextInt(90000000));
        activationCodes.put(code, msspID);
        return code;
    }

    /** Issues and keeps the user's certificate for a base64 public key (SubjectPublicKeyInfo); returns it base64 DER. */
    public String issueCert(String msspID, String algoPolicy, String signType, String publicKey) throws Exception {
        User user = user(msspID);
        X500Name subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, user.name).addRDN(BCStyle.UID, msspID).build();
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(caName, BigInteger.valueOf(ids.incrementAndGet()),
                new Date(now - 60000), new Date(now + 365L * 86400000), subject,
                SubjectPublicKeyInfo.getInstance(Base64.getDecoder().decode(publicKey)));
        String cert = Base64.getEncoder().encodeToString(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(caKey.getPrivate())).getEncoded());
        user.certs.put(certKey(algoPolicy, signType), cert);
        return cert;
    }

    /** A sign job of the user with one item per base64 data; returns its group id. */
    public String addSignJob(String msspID, String algoPolicy, String signType, String dataType, String memo, String... data) {
        SignJob job = new SignJob();
        job.groupId = "G" + ids.incrementAndGet();
        job.msspID = msspID;
        job.algoPolicy = algoPolicy;
        job.signType = signType;
        job.dataType = dataType;
        job.memo = memo;
        for (String d : data) {
            SignDataInfos item = new SignDataInfos();
            item.setBusinessId("B" + ids.incrementAndGet());
            item.setSignDataJobID("J" + ids.incrementAndGet());
            item.setData(d);
            job.items.add(item);
        }
        jobs.put(job.groupId, job);
        return job.groupId;
    }

    public User user(String msspID) {
        User user = msspID == null ? null : users.get(msspID);
        if (user == null) {
            throw new ServError("0x80001008", "用户不存在");
        }
        return user;
    }

    /** The user of a valid access token. */
    public User loggedIn(String accessToken) {
        String msspID = accessToken == null ? null : tokens.get(accessToken);
        if (msspID == null) {
            throw new ServError("0x8000100E", "登录已失效");
        }
        return user(msspID);
    }

    /** Whether sig is the user's signature of data (base64) under the job's algorithm, sign type and data type. */
    public boolean verify(User user, SignJob job, String data, String sig) {
        try {
            String cert = user.certs.get(certKey(job.algoPolicy, job.signType));
            boolean sm2 = certKey(job.algoPolicy, job.signType).startsWith("SM2");
            boolean hash = "HASH".equalsIgnoreCase(job.dataType);
            Signature verifier = Signature.getInstance(sm2 ? "SM3withSM2" : hash ? "NONEwithRSA" : "SHA256withRSA", BC);
            verifier.initVerify(CertificateFactory.getInstance("X.509", BC)
                    .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(cert))).getPublicKey());
            if (hash && !sm2) {
                verifier.update(SHA256_DIGEST_INFO);
            }
            verifier.update(Base64.getDecoder().decode(data));
            return verifier.verify(Base64.getDecoder().decode(sig));
        } catch (Exception e) {
            return false;
        }
    }

    static String certKey(String algoPolicy, String signType) {
        return (algoPolicy.contains("RSA") ? "RSA" : "SM2") + ("AUTH".equalsIgnoreCase(signType) ? "_AUTH" : "_SIGN");
    }

    /** A success answer with the given key, value pairs. */
    static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> resp = new HashMap<>();
        resp.put("errCode", "0");
        resp.put("errMsg", "成功");
        for (int i = 0; i < keyValues.length; i += 2) {
            resp.put((String) keyValues[i], keyValues[i + 1]);
        }
        return resp;
    }

    // ---- endpoints ----

    private Object userLogin(String body) {
        UserAutoLoginRequest req = gson.fromJson(body, UserAutoLoginRequest.class);
        User user = user(req.getMsspID());
        synchronized (user.devices) {
            if (req.getDeviceInfo() != null && !user.devices.contains(req.getDeviceInfo())) {
                user.devices.add(req.getDeviceInfo());
            }
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.msspID);
        UserAutoLoginResponse resp = new UserAutoLoginResponse();
        resp.setAccessToken(token);
        resp.setSignImage(user.signImage);
        return resp;
    }

    private SignJob job(User user, String groupId) {
        SignJob job = groupId == null ? null : jobs.get(groupId);
        if (job == null || !job.msspID.equals(user.msspID)) {
            throw new ServError("0x8000100D", "签名任务不存在");
        }
        return job;
    }

    private Object signInit(String body) {
        UserSignInitRequest req = gson.fromJson(body, UserSignInitRequest.class);
        SignJob job = job(loggedIn(req.getAccessToken()), req.getSignDataGroupId());
        UserSignInitResponse resp = new UserSignInitResponse();
        List<SignDataInfos> items = new ArrayList<>();
        for (SignDataInfos item : job.items) {
            SignDataInfos copy = gson.fromJson(gson.toJson(item), SignDataInfos.class);
            copy.setSignature(null);
            items.add(copy);
        }
        resp.setSignDataInfos(items);
        resp.setAlgoPolicy(job.algoPolicy);
        resp.setSignType(job.signType);
        resp.setDataType(job.dataType);
        resp.setSignDataGroupId(job.groupId);
        resp.setMemo(job.memo);
        return resp;
    }

    private Object signDataFinish(String body) {
        UserSignInitDataFinishRequest req = gson.fromJson(body, UserSignInitDataFinishRequest.class);
        User user = loggedIn(req.getAccessToken());
        SignJob job = job(user, req.getSignDataGroupId());
        List<SignDataInfos> signed = req.getSignDataInfos();
        if (signed == null || signed.size() != job.items.size()) {
            throw new ServError("0x80001009", "签名验证失败");
        }
        for (SignDataInfos item : job.items) {
            String sig = null;
            for (SignDataInfos s : signed) {
                if (item.getSignDataJobID().equals(s.getSignDataJobID())) {
                    sig = s.getSignature();
                }
            }
            if (sig == null || !verify(user, job, item.getData(), sig)) {
                throw new ServError("0x80001009", "签名验证失败");
            }
            item.setSignature(sig);
        }
        job.signed = true;
        UserSignInitDataFinishResponse resp = new UserSignInitDataFinishResponse();
        resp.setSignDataInfos(job.items);
        return resp;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath().substring(1));
        Object resp;
        int status = 200;
        try {
            if (endpoint == null || !"POST".equals(exchange.getRequestMethod())) {
                throw new ServError("404", "no such endpoint: " + exchange.getRequestURI());
            }
            resp = endpoint.handle(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (resp instanceof BaseResponse && ((BaseResponse) resp).getErrCode() == null) {
                ((BaseResponse) resp).setErrCode("0");
                ((BaseResponse) resp).setErrMsg("成功");
            }
        } catch (ServError e) {
            BaseResponse err = new BaseResponse();
            err.setErrCode(e.code);
            err.setErrMsg(e.getMessage());
            resp = err;
            status = "404".equals(e.code) ? 404 : 200;
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
            status = 500;
        }
        byte[] out = gson.toJson(resp).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
