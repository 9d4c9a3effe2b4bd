/*
 * Stand-in for the vendor's libEncrypt, the native half of com.microsoft.Encrypt (safe keyboard and
 * password encryption). Only the natives the app calls are here: initEncrypt, getRule,
 * getChangeRule, getMapping, getRsaCipher, getRsaKeyLen.
 *
 * Rules: the keyboard alphabet is printable ASCII '!'..'~' (94 characters). The rule is a random
 * permutation of it, written as 94 two-digit hex codes (code of alphabet index i at 2*i). The change
 * rule is 8 random hex digits; the character typed at position n (from 1) is mapped to
 * (rule code + change digit [(n-1) % 8]) % 94, written as two hex digits. initEncrypt(path) keeps
 * both rules in the file at path (data1.ini): it reads them from there, or makes them anew and writes
 * them there when the file holds none; without initEncrypt they are made on first use.
 * com.microsoft.decodeSoftKeyBoardRule reverses the mapping.
 * RSA: the public key is the PUBLIC KEY block of KEY_FILE (stubs/data/rsa-keypair.pem); the cipher
 * is javax.crypto's RSA/ECB/PKCS1Padding, reached through JNI.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#ifndef KEY_FILE
#define KEY_FILE "stubs/data/rsa-keypair.pem"
#endif
#define FIRST 0x21
#define COUNT 94
#define CHANGE_LEN 8

static const char HEX[] = "0123456789abcdef";
static int g_rule[COUNT];
static char g_rule_text[COUNT * 2 + 1];
static char g_change[CHANGE_LEN + 1];
static int g_ready;

static void new_rules(void) {
	unsigned char r[COUNT + CHANGE_LEN];
	FILE *f = fopen("/dev/urandom", "rb");
	size_t got = f ? fread(r, 1, sizeof r, f) : 0;
	if (f) fclose(f);
	if (got != sizeof r) {
		srand((unsigned) time(NULL));
		for (size_t i = 0; i < sizeof r; i++) r[i] = (unsigned char) rand();
	}
	for (int i = 0; i < COUNT; i++) g_rule[i] = i;
	for (int i = COUNT - 1; i > 0; i--) {
		int j = r[i] % (i + 1), t = g_rule[i];
		g_rule[i] = g_rule[j];
		g_rule[j] = t;
	}
	for (int i = 0; i < COUNT; i++) {
		g_rule_text[2 * i] = HEX[g_rule[i] >> 4];
		g_rule_text[2 * i + 1] = HEX[g_rule[i] & 15];
	}
	g_rule_text[COUNT * 2] = 0;
	for (int i = 0; i < CHANGE_LEN; i++) g_change[i] = HEX[r[COUNT + i] & 15];
	g_change[CHANGE_LEN] = 0;
	g_ready = 1;
}

static void ensure_rules(void) {
	if (!g_ready) new_rules();
}

/* Reads the rules that initEncrypt wrote to the file at path; 0 when it holds none. */
static int load_rules(const char *path) {
	char rule[COUNT * 2 + 1], change[CHANGE_LEN + 1];
	FILE *f = fopen(path, "r");
	int ok = f && fscanf(f, "%188s %8s", rule, change) == 2 && strlen(rule) == COUNT * 2 && strlen(change) == CHANGE_LEN;
	if (f) fclose(f);
	if (!ok) return 0;
	for (int i = 0; i < COUNT; i++) {
		unsigned v;
		if (sscanf(rule + 2 * i, "%2x", &v) != 1 || v >= COUNT) return 0;
		g_rule[i] = (int) v;
	}
	strcpy(g_rule_text, rule);
	strcpy(g_change, change);
	g_ready = 1;
	return 1;
}

JNIEXPORT jboolean JNICALL Java_com_microsoft_Encrypt_initEncrypt(JNIEnv *env, jclass cls, jstring path) {
	const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
	if (!p || !load_rules(p)) {
		new_rules();
		FILE *f = p ? fopen(p, "w") : NULL;
		if (f) {
			fprintf(f, "%s %s\n", g_rule_text, g_change);
			fclose(f);
		}
	}
	if (p) (*env)->ReleaseStringUTFChars(env, path, p);
	return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_microsoft_Encrypt_getRule(JNIEnv *env, jclass cls) {
	ensure_rules();
	return (*env)->NewStringUTF(env, g_rule_text);
}

JNIEXPORT jstring JNICALL Java_com_microsoft_Encrypt_getChangeRule(JNIEnv *env, jclass cls) {
	ensure_rules();
	return (*env)->NewStringUTF(env, g_change);
}

/* Maps one character typed at position code (from 1); a character outside the alphabet maps to "". */
JNIEXPORT jstring JNICALL Java_com_microsoft_Encrypt_getMapping(JNIEnv *env, jclass cls, jint code, jstring str) {
	char out[3] = "";
	ensure_rules();
	const char *s = str ? (*env)->GetStringUTFChars(env, str, NULL) : NULL;
	if (s && s[0] >= FIRST && s[0] < FIRST + COUNT && s[1] == 0 && code > 0) {
		int shift = strchr(HEX, g_change[(code - 1) % CHANGE_LEN]) - HEX;
		int v = (g_rule[s[0] - FIRST] + shift) % COUNT;
		out[0] = HEX[v >> 4];
		out[1] = HEX[v & 15];
		out[2] = 0;
	}
	if (s) (*env)->ReleaseStringUTFChars(env, str, s);
	return (*env)->NewStringUTF(env, out);
}

/* Reads the base64 body of the PUBLIC KEY block of KEY_FILE and builds a java.security.PublicKey. */
static jobject public_key(JNIEnv *env) {
	static const char BEGIN[] = "-----BEGIN PUBLIC KEY-----", END[] = "-----END PUBLIC KEY-----";
	char buf[16384];
	FILE *f = fopen(KEY_FILE, "rb");
	size_t n = f ? fread(buf, 1, sizeof buf - 1, f) : 0;
	if (f) fclose(f);
	buf[n] = 0;
	char *b = strstr(buf, BEGIN), *e = b ? strstr(b, END) : NULL;
	if (!e) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"),
				"no PUBLIC KEY block in " KEY_FILE);
		return NULL;
	}
	*e = 0;
	jstring body = (*env)->NewStringUTF(env, b + sizeof BEGIN - 1);

	jclass b64 = (*env)->FindClass(env, "java/util/Base64");
	jobject dec = (*env)->CallStaticObjectMethod(env, b64,
			(*env)->GetStaticMethodID(env, b64, "getMimeDecoder", "()Ljava/util/Base64$Decoder;"));
	jclass decCls = (*env)->GetObjectClass(env, dec);
	jobject der = (*env)->CallObjectMethod(env, dec,
			(*env)->GetMethodID(env, decCls, "decode", "(Ljava/lang/String;)[B"), body);

	jclass specCls = (*env)->FindClass(env, "java/security/spec/X509EncodedKeySpec");
	jobject spec = (*env)->NewObject(env, specCls, (*env)->GetMethodID(env, specCls, "<init>", "([B)V"), der);
	jclass kfCls = (*env)->FindClass(env, "java/security/KeyFactory");
	jobject kf = (*env)->CallStaticObjectMethod(env, kfCls,
			(*env)->GetStaticMethodID(env, kfCls, "getInstance", "(Ljava/lang/String;)Ljava/security/KeyFactory;"),
			(*env)->NewStringUTF(env, "RSA"));
	if ((*env)->ExceptionCheck(env)) return NULL;
	return (*env)->CallObjectMethod(env, kf,
			(*env)->GetMethodID(env, kfCls, "generatePublic", "(Ljava/security/spec/KeySpec;)Ljava/security/PublicKey;"),
			spec);
}

/* A javax.crypto.Cipher set up to encrypt with the public key. */
JNIEXPORT jobject JNICALL Java_com_microsoft_Encrypt_getRsaCipher(JNIEnv *env, jclass cls) {
	jobject key = public_key(env);
	if (!key || (*env)->ExceptionCheck(env)) return NULL;
	jclass cipherCls = (*env)->FindClass(env, "javax/crypto/Cipher");
	jobject cipher = (*env)->CallStaticObjectMethod(env, cipherCls,
			(*env)->GetStaticMethodID(env, cipherCls, "getInstance", "(Ljava/lang/String;)Ljavax/crypto/Cipher;"),
			(*env)->NewStringUTF(env, "RSA/ECB/PKCS1Padding"));
	if ((*env)->ExceptionCheck(env)) return NULL;
	(*env)->CallVoidMethod(env, cipher,
			(*env)->GetMethodID(env, cipherCls, "init", "(ILjava/security/Key;)V"), 1 /* ENCRYPT_MODE */, key);
	return (*env)->ExceptionCheck(env) ? NULL : cipher;
}

/* Length of the key's modulus in bytes, which is the length of one cipher block. */
JNIEXPORT jint JNICALL Java_com_microsoft_Encrypt_getRsaKeyLen(JNIEnv *env, jclass cls) {
	jobject key = public_key(env);
	if (!key || (*env)->ExceptionCheck(env)) return 0;
	jclass rsaKey = (*env)->FindClass(env, "java/security/interfaces/RSAKey");
	jobject mod = (*env)->CallObjectMethod(env, key,
			(*env)->GetMethodID(env, rsaKey, "getModulus", "()Ljava/math/BigInteger;"));
	jclass bigInt = (*env)->FindClass(env, "java/math/BigInteger");
	jint bits = (*env)->CallIntMethod(env, mod, (*env)->GetMethodID(env, bigInt, "bitLength", "()I"));
	return (bits + 7) / 8;
}
