/*
 * Unwraps base64 CMS/PKCS#7 messages sent by clients with the server's private key and
 * certificate, turns the plaintext into name=value parameters, pulls out the signer certificate,
 * and checks that certificate by policy OID, CRL and OCSP. The two argument-taking constructors
 * set the key and certificate paths and then call init(), which loads the shared configuration,
 * the delimiter, the key and the certificate; every decrypting method depends on that having
 * succeeded. No method throws: each prints the stack trace, stores a message through setError and
 * returns a default (empty string, null, false or -1), so callers must check getError.
 */
package com.renmeno.wrapper;

import com.renmeno.asn1.DEREncodable;
import com.renmeno.asn1.DERInputStream;
import com.renmeno.asn1.DEROctetString;
import com.renmeno.asn1.cms.EnvelopedData;
import com.renmeno.asn1.pkcs.SignedAndEnvelopedData;
import com.renmeno.cmp.validator.PKIAuthenticator;
import com.renmeno.smime.SMIME;
import com.renmeno.smime.SMIMEv2;
import com.renmeno.util.Util;
import com.renmeno.util.validator.cert.TmaxOCSPChecker;
import com.renmeno.util.validator.cert.ValidatorUtil;
import com.renmeno.wrapper.dat.Dat;
import com.renmeno.wrapper.util.TmaxWrapperUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * TmaxPKIWrapper
 *
 * PKIAuthenticator - pki 인증서 검증 관련  
 * TmaxOCSPChecker - OCSP 검증 
 * 
 */
public class TmaxPKIWrapper {

    /**
     * Paths and password consumed only by init(), which turns them into _key and _cert.
     */
    private String keyPath;
    private String keyPw;
    private String certPath;
    private String message;
    /**
     * Read from the "delemeter" configuration entry; parseArgument passes it to StringTokenizer,
     * so each character in it is a separate delimiter.
     */
    private String delemeter;
    /**
     * Holds only the latest message passed to setError; a later failure overwrites it.
     */
    private String error;
    /**
     * Static, so one bundle loaded from pkiserver.properties beside the Dat class is shared by
     * every instance.
     */
    private static PropertyResourceBundle _config;
    private X509Certificate _cert = null;
    private PrivateKey _key = null;
    /**
     * Rebuilt by parseArgument on each setData or setDataAndCert call; it stays null until one of
     * them runs, so an earlier getParameter call throws NullPointerException.
     */
    private HashMap hashMap;
    
    
    /**
     * Created in init(); checkCRLPrivate and checkCRLPublic initialise it before _checkCRL calls
     * isValid on it.
     */
    private PKIAuthenticator auth = null;
    
    private Log logger = null;
	

	/**
	 * Distinct bits so usages can be OR-ed into the mask passed to tmaxCertOidCheck; POLICY_ALL is
	 * 0x02|0x04|0x08|0x10|0x20 = 0x3E (62).
	 */
	public static final int POLICY_PER = 0x02;
	public static final int POLICY_ORG = 0x04;
	public static final int POLICY_COR = 0x08;
	public static final int POLICY_SER = 0x10;
	public static final int POLICY_ETC = 0x20;	
	public static final int POLICY_ALL = POLICY_PER | 
								         POLICY_ORG |
								         POLICY_COR | 
								         POLICY_SER |
								         POLICY_ETC;
	/**
	 * Return codes of tmaxCertOidCheck, alongside -1 for failure.
	 */
	public static final int PRIVATE_CERT = 0x01;
	public static final int PUBLIC_CERT = 0x02;
	
    /**
     * Does not call init(), so logger, auth, delemeter, _key and _cert all stay null for an
     * instance built this way.
     */
    public TmaxPKIWrapper() {
    }
    

	/**
	 * 
	 * @param envFilePath 사용되지 않습니다.
	 * 설정은 com.renmeno.wrapper.dat 패키지의 pkiserver.properties 에서 읽습니다.
	 * 
	 */
    public TmaxPKIWrapper(String envFilePath) {

        // If loading fails the exception is only printed and the three paths stay null; init()
        // still runs and retries loadConfig because _config is then null.
        try {
            loadConfig();

            // handleGetObject returns null for an absent key instead of throwing, so a missing
            // entry surfaces later when the path is used.
            this.keyPath = (String) _config.handleGetObject("server.key");
            this.keyPw = (String) _config.handleGetObject("server.keypasswd");
            this.certPath = (String) _config.handleGetObject("server.cert");
                        
        } catch (IOException e) {
            e.printStackTrace();
        }
        init();
    }
    
    
    
	/**
	 * 
	 * @param keyPath CA로 부터 받은 개인키 파일 위치/경로
	 * @param keyPw CA로 부터 받은 개인키 파일의 패스워드
	 * @param certPath CA로 부터 받은 인증서 파일 위치/경로 
	 */    
    public TmaxPKIWrapper(String keyPath, String keyPw, String certPath) {

        this.keyPath = keyPath;
        this.keyPw = keyPw;
        this.certPath = certPath;

        init();
    }

    /**
     * Loads pkiserver.properties of the com.renmeno.wrapper.dat package.
     */
    private static void loadConfig() throws IOException {
        // getResourceAsStream returns null when the file is not on the classpath, and building the
        // bundle then fails with an exception the callers catch or declare.
        InputStream in = Dat.class.getResourceAsStream("pkiserver.properties");
        _config = new PropertyResourceBundle(in);
        in.close();
    }

    /**
     * 개인키, 인증서를 로드 합니다.
     *
     *
     */
    protected void init() {

        try {
            
            // Set first, so the logger exists even if a later step in this block throws.
            logger = LogFactory.getLog(this.getClass());
	        
	        logger.info("[TmaxPKIWrapper] initialize");

	        auth = new PKIAuthenticator();

	        // Loads only when no constructor or earlier instance has filled the shared bundle.
	        if (_config == null) loadConfig();
	        this.delemeter = (String) _config.handleGetObject("delemeter");

	        System.out.println("[TmaxPKIWrapper] Load certification");
	        // The certificate is loaded before the key, so if loadCert throws, _key also stays
	        // null; the exception is printed and the object is still constructed.
	        _cert = TmaxWrapperUtil.loadCert(this.certPath);
	        _key = TmaxWrapperUtil.loadKey(this.keyPath, keyPw);
    
	        
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
	 * Receive Encrypted Data with public certificate 
     * @param envelopedMessage base64 인코딩된 enveloped 메시지
     */
    public void setData(String envelopedMessage) {

        byte[] data = null;

        try {
            // Whitespace/armour is trimmed before base64 decoding; if decoding throws, data stays
            // null and the ByteArrayInputStream below fails inside the second try, which records
            // the error.
            data = com.renmeno.util.SunBase64.base64ToByteArray(TmaxWrapperUtil
                    .trimMsg(envelopedMessage));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        SMIMEv2 smime = new SMIMEv2();

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);

            // The cast throws ClassCastException when the decoded structure is not enveloped data,
            // which lands in the catch below.
            EnvelopedData envelopedData = (EnvelopedData) SMIME.getInstance(bais);

            // Decrypts with the server key; the server certificate is passed alongside it to
            // select the matching recipient.
            byte[] result = smime.unEnveloped(envelopedData, _key, _cert);

            // The decrypted content is a DER octet string whose octets become the message, decoded
            // with the platform default charset.
            DEROctetString octetString = (DEROctetString) Util
                    .toDEREncodable(result);

            this.message = new String(octetString.getOctets());

        } catch (Exception ex) {
            ex.printStackTrace();
            setError("\ub370\uc774\ud130 \ubcf5\ud638\ud654 \uc2e4\ud328");
            // Reset to empty so parseArgument builds an empty map rather than keeping an earlier
            // message.
            this.message = "";
        }

        // hash Map 생성
        parseArgument(this.message);
    }

    
    /**
     * 개인키, 공개키로 로그인한  clien 정보를 얻습니다.
   	 * @param strPkcs7Data base64 인코딩된 PKCS7 데이터
     *  
     */
    public void setDataAndCert(String strPkcs7Data) {

        byte[] data = null;
        // Stays empty on any failure, so parseArgument then yields an empty parameter map.
        String decrypted_data = "";

        try {
            data = com.renmeno.util.SunBase64.base64ToByteArray(TmaxWrapperUtil
                    .trimMsg(strPkcs7Data));

            SMIMEv2 smime = new SMIMEv2();

            DEREncodable der = SMIMEv2.getInstance(new ByteArrayInputStream(data));

            // Unlike setData this expects a signed-and-enveloped structure and both decrypts and
            // verifies it before unwrapping.
            byte[] tmp = smime.unEnvelopedAndVerify(
                    (SignedAndEnvelopedData) der, _key, _cert, false);
            DERInputStream dis = new DERInputStream(new ByteArrayInputStream(
                    tmp));

            // Reads the first DER object of the plaintext as an octet string; any other type
            // throws ClassCastException into the catch.
            decrypted_data = new String(((DEROctetString)dis.readObject()).getOctets());
        } catch (Exception ex) {
            ex.printStackTrace();
            // Unlike setData, the message field is not touched here; only the parameter map
            // reflects this call.
            setError("\ub370\uc774\ud130 \ubcf5\ud638\ud654 \uc2e4\ud328");
        }

        // 데이터 파싱
        parseArgument(decrypted_data);
    }

    /**
     * argument parsing  hashMap save
     *
     * @param message String
     */
    private void parseArgument(String message) {
        // A fresh map on each call discards parameters from any previous message.
        this.hashMap = new HashMap();

        // Example with delimiter "&": "a=1&b=x=y&c" gives a→1 and b→x=y (split at the first '='),
        // while "c" has no '=' and is skipped; a repeated name keeps its last value.
        StringTokenizer tokens = new StringTokenizer(message, this.delemeter);

        while (tokens.hasMoreTokens()) {
            String item = tokens.nextToken();
            int idx = item.indexOf("=");
            if (idx == -1) continue;
            String name = item.substring(0, idx);
            String value = item.substring(idx + 1);
            hashMap.put(name, value);
        }
    }

    /**
     * 요청 했던 변수 재취득
     *
     * @param key String
     * @return value String
     */
    public String getParameter(String key) {
        // Returns null for a name absent from the last parsed message.
        return (String) this.hashMap.get(key);
    }

    /**
     * Decrypts and verifies the message again only to reach the signer certificates, then returns
     * the user certificate, or null with an error set on failure.
     */
    public X509Certificate getUserCertificate(String strPkcs7Data) {

        byte[] data = null;
        X509Certificate ca = null;
        X509Certificate user = null;

        try {
            data = com.renmeno.util.SunBase64.base64ToByteArray(TmaxWrapperUtil
                    .trimMsg(strPkcs7Data));

            SMIMEv2 smime = new SMIMEv2();

            DEREncodable der = SMIMEv2.getInstance(new ByteArrayInputStream(data));

            smime.unEnvelopedAndVerify((SignedAndEnvelopedData) der, _key,
                                       _cert, false);
            // Only meaningful after unEnvelopedAndVerify has processed the message on the same
            // SMIMEv2 instance.
            Collection col = smime.getSignerCertificates();

            Iterator iter = col.iterator();
            X509Certificate[] certs = null;
            int i = 0;

            // Each element is a certificate array: one with two or more entries gives user at
            // index 0 and CA at index 1 and ends the loop; otherwise the first single-entry array
            // gives user and later ones overwrite ca.
            while (iter.hasNext()) {
                certs = (X509Certificate[]) iter.next();
                if (certs.length > 1) {
                    user = certs[0];
                    ca = certs[1];
                    break;
                } else {
                    if(i<1){
                        user = certs[0];
                    }else{
                        ca = certs[0];
                    }
                    i++;
                }
            }
        } catch (Exception ex1) {
            ex1.printStackTrace();
            setError("\uc778\uc99d\uc11c \ucd94\ucd9c\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4. ");
        }
        logger.debug("selected cert : " + (user == null ? null : user.getSubjectDN()));
        return user;
    }

    /**
     * Same decrypt-verify-unwrap steps as setDataAndCert, but returns the plaintext instead of
     * parsing it; the result is empty on failure.
     */
    public String decryptedData(String strPkcs7Data) {

        byte[] data = null;
        String decrypted_data = "";

        try {
            data = com.renmeno.util.SunBase64.base64ToByteArray(TmaxWrapperUtil
                    .trimMsg(strPkcs7Data));

            SMIMEv2 smime = new SMIMEv2();

            DEREncodable der = SMIMEv2.getInstance(new ByteArrayInputStream(data));

            byte[] tmp = smime.unEnvelopedAndVerify(
                    (SignedAndEnvelopedData) der, _key, _cert, false);
            DERInputStream dis = new DERInputStream(new ByteArrayInputStream(
                    tmp));

            decrypted_data = new String(((DEROctetString)dis.readObject()).getOctets());
        } catch (Exception ex) {
            ex.printStackTrace();
            setError("\ub370\uc774\ud130 \ubcf5\ud638\ud654 \uc2e4\ud328");
        }
        return decrypted_data;
    }



    /**
     * public 사용자 인가를 위한 OID 체크 (모든 용도 POLICY_ALL)
     * private 인증서일 경우 oid 검사를 실행하지 않습니다.
	 * 
	 * @param user OID 검사 사용자 정보 
	 * @return PRIVATE_CERT 이면 사설 인증서,
     *           PUBLIC_CERT 이면 OID 검증에 통과한 public 인증서,
     *           -1인 경우 검증 실패
    *
    */     
    public int tmaxCertOidCheck(X509Certificate user) {
    	
    	// Delegates with POLICY_ALL (0x3E), accepting a public certificate issued for any of the
    	// five usages.
    	return tmaxCertOidCheck(user,POLICY_ALL);
    	
    
    }

    /**
     * public 사용자 인가를 위한 OID 체크
     * private 인증서일 경우 oid 검사를 실행하지 않습니다.
     * 
   	 * @param user OID 검사 사용자 정보
   	 * @param usage public 사용자에 대한 OID 체크 
   	 * (POLICY_* 값의 조합, POLICY_ALL 모든 oid)
   	 * @return int PRIVATE_CERT 이면 사설 인증서 
   	 * PUBLIC_CERT 이면 usage에 매칭 되는 인증서 , 실패시 -1 
   	 * 
     */
    public int tmaxCertOidCheck(X509Certificate user, int usage) {
		
    	// Stays -1 unless one of the branches below succeeds.
    	int certChecking = -1;
		
    	try {
			 // The private-certificate test runs first, so private certificates skip policy OID
			 // checking entirely.
			 if (ValidatorUtil.isTmaxPrivate(user)) {
                    logger.debug("## \uc0ac\uc124 \uc778\uc99d\uc11c \uc785\ub2c8\ub2e4.");
                    certChecking = PRIVATE_CERT;
             }else {
                    // The usage mask selects which public policy OIDs are acceptable.
                    boolean oid_result  = ValidatorUtil.verifyPublicPolicyId(user, usage);
                    logger.debug("## OID \uacb0\uacfc ==> "+oid_result);
                    if (oid_result) {
                    	certChecking = PUBLIC_CERT;
                    } else {
                    	// Sets an error and leaves the result at -1.
                    	this.setError("OID \uac80\uc99d \uc2e4\ud328 : \ud574\ub2f9 \uc6a9\ub3c4\uc758 \uc778\uc99d\uc11c\uac00 \uc544\ub2d9\ub2c8\ub2e4.");
                    }
             }

		} catch (Exception ex) {
			ex.printStackTrace();
            // The exception message is appended so the caller sees the cause.
            this.setError("\uc778\uc99d\uc11c \uac80\uc99d \uc2e4\ud328 " + ex.getMessage());
		}
		
		return certChecking;
    }

    /**
     * private용 CRLcheck
     * 
     * @param strPkcs7Data base64 인코딩된 PKCS7 데이터
     * @param dataSource private CRL 조회용 DataSource
     * @return CRL 검증 통과 여부
     */
    public boolean checkCRLPrivate(String strPkcs7Data, DataSource dataSource) {
        try {
            // An initialisation failure is only printed; _checkCRL still runs with auth in
            // whatever state it was left.
            auth.initPrivate(dataSource);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return _checkCRL(strPkcs7Data, true, dataSource);
    }

    /**
     * public용 CRLcheck
     * 
     * @return CRL 검증 통과 여부
     */
    public boolean checkCRLPublic(String strPkcs7Data) {
        try {
            // Prepares auth for public CRL checking before the shared check below runs.
            auth.initPublic(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _checkCRL(strPkcs7Data, false, null);
    }
    
    /**
     * Decrypts and verifies the message once more, takes the first signer certificate array and
     * asks auth to validate it against revocation lists.
     */
    public boolean _checkCRL(String strPkcs7Data, boolean isPrivate, DataSource dataSource) {

        byte[] data = null;
        boolean crlChecker = false;

        try {
            data = com.renmeno.util.SunBase64.base64ToByteArray(TmaxWrapperUtil.trimMsg(strPkcs7Data));

            SMIMEv2 smime = new SMIMEv2();
            DEREncodable der = SMIMEv2.getInstance(new ByteArrayInputStream(data));
            smime.unEnvelopedAndVerify((SignedAndEnvelopedData) der, _key, _cert, false);

            Collection col = smime.getSignerCertificates();

            // A null collection returns false without setting an error.
            if(col == null)
            	return crlChecker;
            
            Iterator iter = col.iterator();
            
            X509Certificate[] _certs = null;
            // Only the first array is checked; with an empty collection _certs stays null and is
            // still passed to isValid.
            if (iter.hasNext()) {
                _certs = (X509Certificate[]) iter.next();
            }

            // target X509Certificate[] _certs
            if (auth.isValid(_certs)) {
                crlChecker = true;
            } else {
                // Appends the authenticator's own error text to the stored message.
                this.setError("\uc778\uc99d\uc11c CRL \uac80\uc99d \uc2e4\ud328 " + auth.getError());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            this.setError("\uc778\uc99d\uc11c CRL \uac80\uc99d \uc2e4\ud328 : " + ex.getMessage());
        }

        return crlChecker;
    }

    /**
     * 사용자 인증서 OCSP체크
     * 
     * @param   user
     * @return OCSP 검증 통과 여부
     */
    public boolean tmaxOCSPCheck(X509Certificate user) {

        boolean ocspCheck = false;

        // Every OCSP setting is read from the shared bundle on each call, so it must already be
        // loaded.
        String ca_cert = (String) _config.handleGetObject("server.ocsp.ca_cert"); // root CA Cert
        String ocsp_cert = (String) _config.handleGetObject("server.ocsp.signCert"); // Signing CA

        String ocsp_key = (String) _config.handleGetObject("server.ocsp.signPri"); // Signing CA Private key
        String ocsp_cacert = (String) _config.handleGetObject("server.ocsp.ocspca_cert"); // OCSP Root CA 
        String ocspURI = (String) _config.handleGetObject("server.ocsp.uri"); // OCSP URI
        String ocsp_keypw = (String) _config.handleGetObject("server.ocsp.keypw");

        X509Certificate requestor = null;
        X509Certificate requestorCA = null;
        X509Certificate ca = null;
        PrivateKey requestorKey = null;

        try {
            // If any of the three certificates or the signing key fails to load, the method
            // records the error and returns false before contacting the responder.
            ca = TmaxWrapperUtil.getCertificate(ca_cert);
            requestor = TmaxWrapperUtil.getCertificate(ocsp_cert);
            requestorCA = TmaxWrapperUtil.getCertificate(ocsp_cacert);
            requestorKey = TmaxWrapperUtil.loadKey(ocsp_key, ocsp_keypw);
        } catch (Exception ex) {
            ex.printStackTrace();
            this.setError("\uc778\uc99d\uc11c OCSP \uc815\ubcf4\uac00 \uc720\ud6a8\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4 : " + ex.getMessage());
            return ocspCheck;
        }
        logger.debug("X509Certificate user : " + user);
        // A new checker is created and initialised with the requestor key, certificate, requestor
        // CA and responder URI on every call.
        TmaxOCSPChecker ocsp = new TmaxOCSPChecker();
        try {
            ocsp.init(requestorKey, requestor, requestorCA, ocspURI);
            // The chain checked is the user certificate followed by the root CA certificate from
            // server.ocsp.ca_cert.
            ocspCheck = ocsp.isValid(new X509Certificate[] {user,ca});
        } catch (Exception e) {
            this.setError("\uc778\uc99d\uc11c OCSP \uac80\uc99d \uc2e4\ud328 : " + e.getMessage());
            e.printStackTrace();
        }
        return ocspCheck;
    }

    
    /**
     * Error 기록
     *
     * @param _error
     */
    public void setError(String _error) {
        // Overwrites any earlier message; no shown method clears it.
        this.error = _error;
    }

    public String getError() {
        return this.error;
    }

	/**
	 * 클라이언트 테스트 Method 입니다.
	 */
	public static void main(String[] args) {

		// Sample base64 signed-and-enveloped message used to build a wrapper from the bundled
		// configuration and extract its signer certificate.
		String param = "-----BEGIN PKCS7-----MIIKiAYJKoZIhvcNAQcEoIIKeTCCCnUCAQExgfAwge0CAQAwWDBSMRIwEAYKCZImiZPyLGQBGRMCa3IxEjAQBgoJkiaJk/IsZAEZEwJjbzEUMBIGCgmSJomT8ixkARkTBHRtYXgxEjAQBgNVBAoTCXByaXZhdGVjYQICBrQwCwYJKoZIhvcNAQEBBIGAgw7rHlkRVQL5pxz6uuMEmJnKmRe5K43pQZYvohAGP+BAEFwhEL9b2RyKloWX/34eyvQDzJ2psKA0owBAEIHD544qIut5AH5vitBoKgPENC/NSdU7zKl6QP152Ror5GYCbJcR0CURS/+s0WmnapuNhi7fq42MHEE1kIS6OLJAZw0xCTAHBgUrDgMCGjB7BgkqhkiG9w0BBwEwHAYIKoMajJpEAVAEEBIfBaLygpE0z1Rck5nSXBeAUPCXaZwX3wwCPGna1gu7J5sX+Ey9hhDLNcMOoFW4W1gAK6qH4csbn5Jc59lnxXNQzHjUN6/viEV2x5M12to83IfKNKJVepDaou0Ybf+IfWvZoIIH9zCCBAEwggNqoAMCAQICAgb5MA0GCSqGSIb3DQEBBQUAMFIxEjAQBgoJkiaJk/IsZAEZEwJrcjESMBAGCgmSJomT8ixkARkTAmNvMRQwEgYKCZImiZPyLGQBGRMEdG1heDESMBAGA1UEChMJcHJpdmF0ZWNhMB4XDTA4MDYxMjE1MDAwMFoXDTA4MDcxMjE0NTk1OVowejESMBAGCgmSJomT8ixkARkTAmtyMRIwEAYKCZImiZPyLGQBGRMCY28xFDASBgoJkiaJk/IsZAEZEwR0bWF4MRIwEAYDVQQKEwlwcml2YXRlY2ExJjAkBgNVBAMTHWNlcnRhcHAxXzk3ODc0NTk0MjU3Njg1NzYyNzI4MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCI+6MfW1z2sFSJO6xvHxLMyn42dQxjB2nLZvF20LaU8ke9e2F4SjzWzlv8VbrVLXirm/9VK6/Nw3vdxCj2FpZcQq4WVROE7TRFycVR0Wy+56BtouBf9ToFDP2gYyMCmso48IyWM9G9VPb/a0PGX7TmdWr6iJ8DAA3HIt689qwNwQIDAQABo4IBvDCCAbgwHQYDVR0OBBYEFIkcbF6CEVwbGZfY/rRVqQLofHH6MB8GA1UdIwQYMBaAFF20vlK518rBPygM90jfQ1jUYT28MFkGA1UdEQRSMFCgTgYJKoMajJpECgEBoEEwPwwIY2VydGFwcDEwMzAxBgoqgxqMmkQKAQEBMCMwCQYFKw4DAhoFAKAWBBQEdtO2/By3+rLEEoLL3UrIJ0xj6zBQBgNVHR8ESTBHMEWgQ6BBhj9sZGFwOi8vMTAuMTAuNzQuMjAxOjM4OS9jbj1kcDEwLG89cHJpdmF0ZWNhLGRjPXRtYXgsZGM9Y28sZGM9a3IwRAYIKwYBBQUHAQEEODA2MDQGCCsGAQUFBzABhihodHRwOi8vMTAuMTAuNzQuMjAxL3ByaXZhdGVjYS9vY3NwL2NoZWNrMA4GA1UdDwEB/wQEAwIGwDBzBgNVHSABAf8EaTBnMGUGCSsGAQQB8XoKATBYMCIGCCsGAQUFBwICMBYeFMCswSQAIMd4yZ3BHMeFssiy5AAuMDIGCCsGAQUFBwIBFiZodHRwOi8vMTAuMTAuNzQuMjAxL3ByaXZhdGVjYS9jcHMuaHRtbDANBgkqhkiG9w0BAQUFAAOBgQAfQ7TyaUIzOn4Smh8Xq3Ounbs8hZpNgSMt0MyiC40vPnCcoDhxthzVmqFYUEkuMRttaT4muH/jMMRash39nrpWrr2OQwMg5x5kByx5V2NL86PUNNoXNBm5O5w6tWah62jIvcCnWn3wxDCh5C9QG83oiYBkhaDSzW/avrbCBPGlzDCCA+4wggLWoAMCAQICAWQwDQYJKoZIhvcNAQEFBQAwYzESMBAGCgmSJomT8ixkARkTAmtyMRIwEAYKCZImiZPyLGQBGRMCY28xFDASBgoJkiaJk/IsZAEZEwR0bWF4MRIwEAYDVQQKEwlwcml2YXRlY2ExDzANBgNVBAMTBnJvb3RjYTAgFw0wNjAyMTMxNTAwMDBaGA8zMDA1MDYxNjE0NTk1OVowUjESMBAGCgmSJomT8ixkARkTAmtyMRIwEAYKCZImiZPyLGQBGRMCY28xFDASBgoJkiaJk/IsZAEZEwR0bWF4MRIwEAYDVQQKEwlwcml2YXRlY2EwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAIVHFx46VYhKxH4kh1f8SKw86SanEsyr7V0JGqZABfnF6vUKQlFCpGVVNVovvtodoKjGuxvJw9Lj95jyLo5u2sDJqiXSsCFnf6YvKjXr3fmZIr3c2My/jY1Rr9AHN9gyMxEKL2pV5g/fCFY8r9MU9iVj0gWctq9z5ujo/Po9ZIhNAgMBAAGjggE+MIIBOjAdBgNVHQ4EFgQUXbS+UrnXysE/KAz3SN9DWNRhPbwwHwYDVR0jBBgwFoAUf43hHMA1327SHFNAgkxR3n6gsf0wMwYDVR0gAQH/BCkwJzALBgkrBgEEAfF6CgEwCwYJKwYBBAHxegoCMAsGCSsGAQQB8XoKAzAgBgNVHREEGTAXpBUwEzERMA8GA1UEAx4Ix3jJna4wrQAwJAYDVR0SBB0wG6QZMBcxFTATBgNVBAMeDLjo0rjHeMmdrjCtADAMBgNVHSQEBTADgAEAMEkGA1UdHwRCMEAwPqA8oDqGOGxkYXA6Ly8xOTIuMTY4LjEuMTUwOjM4OS9vPXByaXZhdGVjYSxkYz10bWF4LGRjPWNvLGRjPWtyMA4GA1UdDwEB/wQEAwIBBjASBgNVHRMBAf8ECDAGAQH/AgEAMA0GCSqGSIb3DQEBBQUAA4IBAQB4qPMMWj3I3ndKUqoShA+JE4n5Vzlue8IonrLJRK4NYK/DwVt4uP+F5jZM9Rttlk0AP6eVxoVAP/VadAdzcG7wsKCYi2GtAkvkQr4xnhTbxraqK+4JzkOAD8Zr+MnwQKXktRn22VkAdCppOo8xDWPVncC6GADtYs4oWDWJFx59XcN4ujZKWWD17u+n+9uA9gX7+QE5sZRpzY7GpK1jjGNEyLDFog496scdPlCpgPIv/SRm6/qsrjwFqL/YhE2vnGZAkZNdgiSR6c5Od6KRoZri1XipLHICFQ0Lbjv0loIdXuLx2qMQ6I5YHjhCWRXe6WVZw8xqs+yUYnCnCk7S2dcdMYH5MIH2AgEBMFgwUjESMBAGCgmSJomT8ixkARkTAmtyMRIwEAYKCZImiZPyLGQBGRMCY28xFDASBgoJkiaJk/IsZAEZEwR0bWF4MRIwEAYDVQQKEwlwcml2YXRlY2ECAgb5MAcGBSsOAwIaMAsGCSqGSIb3DQEBAQSBgCIbrHTEcGtg5bo5cUq5OcvE0iTUCgMBpGE2j/Gho6wfxhuB5BDUlQqaFQGA7sxRYG8Ho/nC/usssCcdq4JSBpnnn/pcuqU3eDprAe0uFF907Z8x0w1SV1zNYylEy15ZQjssrHO+0JxMP7zjhDIL/eR1tbjAlV6Mkg4MtJ6DvQ2k-----END PKCS7-----";
		TmaxPKIWrapper main = new TmaxPKIWrapper("pkiserver.properties");
		X509Certificate userCert = main.getUserCertificate(param);
		String r = "YyuNCyziid5Y+D9O3M+5hVB/sCU=";
		
		String jumin = "111111222222";
		String privateKeyPath = "D:\\sec\\pkiwrapper\\src\\com\\tmax\\wrapper\\dat\\signPri.key";

	}
	
	
} // end class
