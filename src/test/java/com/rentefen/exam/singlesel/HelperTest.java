package com.rentefen.exam.singlesel;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rentefen.exam.singlesel.activity.AppMainActivity.CompressStatus;
import com.rentefen.exam.singlesel.config.Config;
import com.rentefen.exam.singlesel.db.DbOpenHelper;
import com.rentefen.exam.singlesel.db.UserExamDao;
import com.rentefen.exam.singlesel.db.UserExamLevelDao;
import com.rentefen.exam.singlesel.domain.UserExam;
import com.rentefen.exam.singlesel.domain.UserExamLevel;
import com.rentefen.exam.singlesel.model.SubjectBodyModel;
import com.rentefen.exam.singlesel.model.SubjectModel;
import com.rentefen.exam.singlesel.util.EncoderUtil;
import com.rentefen.exam.singlesel.util.ExamFileUtil;
import com.rentefen.exam.singlesel.util.FileUtil;
import com.rentefen.exam.singlesel.util.JsonUtils;
import com.rentefen.exam.singlesel.util.ObjectMapper;
import com.rentefen.exam.singlesel.util.SignUtil;
import com.rentefen.exam.singlesel.util.ZipUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The helper calls work as their comments say. */
public class HelperTest extends AppTestBase {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void fileEncoderAndSign() throws Exception {
		String path = ctx.getFilesDir() + "/new/dir/a.txt";
		assertTrue(FileUtil.writerFile(path, "题目 abc\n第二行"));
		assertEquals("题目 abc\n第二行", FileUtil.readFile(path));
		assertEquals("", FileUtil.readFile(ctx.getFilesDir() + "/missing.txt"));
		// a folder can't be written as a file
		assertFalse(FileUtil.writerFile(ctx.getFilesDir().getPath(), "x"));

		assertEquals("%E9%A2%98%E7%9B%AE+a", EncoderUtil.encode("题目 a"));
		assertEquals("", EncoderUtil.encode(null));

		String key = Config.RANDOM_KEY;
		Config.RANDOM_KEY = "k9";
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest("abc12k9".getBytes("UTF-8"));
			assertEquals(String.format("%032X", new BigInteger(1, md5)), SignUtil.sign("AbC", "12"));
		} finally {
			Config.RANDOM_KEY = key;
		}
	}

	@Test
	public void jsonBinding() {
		Map<?, ?> map = JsonUtils.bindDataToMap("{\"err\":\"0\",\"msg\":\"ok\",\"data\":{\"id\":\"7\"}}");
		assertEquals("0", map.get("code"));
		assertEquals("ok", map.get("msg"));
		assertEquals("7", JsonUtils.getValue((String) map.get("data"), "ID"));
		assertEquals("坏了", ObjectMapper.bindDataToMap("{\"err\":\"1\",\"message\":\"坏了\",\"data\":\"\"}").get("msg"));
		assertNull(ObjectMapper.bindDataToMap("{\"msg\":\"x\",\"data\":\"\"}"));

		SubjectBodyModel body = JsonUtils.bindData("{\"Sub\":\"问\",\"An1\":\"甲\",\"An4\":\"丁\",\"X\":\"1\"}",
				SubjectBodyModel.class);
		assertEquals("问", body.getSub());
		assertEquals("甲", body.getAn1());
		assertEquals("", body.getAn2());
		assertEquals("丁", body.getAn4());
		// int fields are parsed from their text
		assertEquals(3, ObjectMapper.bindModel("{\"iLevel\":\"3\",\"stars\":2}", UserExamLevel.class).iLevel);

		List<SubjectBodyModel> list = JsonUtils.bindDataList("[{\"Sub\":\"a\"},5,{\"Sub\":\"b\"}]", SubjectBodyModel.class);
		assertEquals(2, list.size());
		assertEquals("b", list.get(1).getSub());
	}

	@Test
	public void daos() {
		UserExamDao dao = new UserExamDao(ctx);
		assertEquals("", dao.getExamUserInfo("nobody").username);
		UserExam u = new UserExam();
		u.username = "daouser";
		u.numcoins = 30;
		u.school = "一中";
		dao.saveExamUserInfo(u);
		u.numcoins = 15;
		dao.saveExamUserInfo(u);
		UserExam read = dao.getExamUserInfo("daouser");
		assertEquals(15, read.numcoins);
		assertEquals("一中", read.school);
		Cursor c = DbOpenHelper.getInstance(ctx).getReadableDatabase()
				.rawQuery("select count(*) from " + UserExamDao.TABLE_NAME, null);
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		c.close();

		UserExamLevelDao levels = new UserExamLevelDao(ctx);
		levels.saveLevel(level(1, 2));
		levels.saveLevel(level(2, 1));
		levels.saveLevel(level(1, 3));
		assertEquals(2, levels.getLevelList().size());
		assertEquals(3, levels.getLevelList().get(1).stars);
		levels.saveExamLevelList(Arrays.asList(level(5, 1)));
		assertEquals(1, levels.getLevelList().size());
		assertEquals(1, levels.getLevelList().get(5).stars);
	}

	private static UserExamLevel level(int lesson, int stars) {
		UserExamLevel l = new UserExamLevel();
		l.iLevel = lesson;
		l.stars = stars;
		return l;
	}

	@Test
	public void examFileLoadsLesson() throws Exception {
		String dir = ctx.getFilesDir() + "/exam/ExamResource/";
		String keys = "aBcDaBcD";
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			String q = "q" + i;
			body.append(i == 0 ? "" : ",").append('"').append(i).append("\":\"").append(q).append('"');
			FileUtil.writerFile(dir + "subject/" + q + ".json", "{\"Q\":{\"Head\":{\"Part\":\"1\"},\"Body\":{\"Sub\":\"" + q
					+ "\",\"An1\":\"" + q + "a\",\"An2\":\"" + q + "b\",\"An3\":\"" + q + "c\",\"An4\":\"" + q
					+ "d\"},\"Key\":{\"Ans\":\"" + keys.charAt(i) + "\",\"Content\":\"解\",\"Skill\":\"技\"}}}");
		}
		String head = "{\"Head\":{\"1Star\":\"90\",\"2Star\":\"60\",\"3Star\":\"30\",\"NumQ\":\"6\"},\"Body\":{" + body + "}}";
		FileUtil.writerFile(dir + "Index.json", "{\"Lesson2\":" + head + ",\"Lesson10\":" + head + "}");

		assertNotNull(ExamFileUtil.initPart(2, ctx));
		assertEquals(6, ExamFileUtil.getSubjects().size());
		assertEquals("60", ExamFileUtil.getTwoStarTime());
		for (SubjectModel s : ExamFileUtil.getSubjects()) {
			String sub = s.getmSubjectBodyModel().getSub();
			char key = Character.toLowerCase(keys.charAt(Integer.parseInt(sub.substring(1))));
			assertEquals(sub + key, s.getmSubjectResultModel().getRightAns());
		}
		// every fifth lesson is a test drawing a quarter of NumQ
		ExamFileUtil.initPart(10, ctx);
		assertEquals(1, ExamFileUtil.getSubjects().size());
	}

	@Test
	public void zipWithPassword() throws Exception {
		File src = new File(ctx.getFilesDir(), "in/题目.json");
		FileUtil.writerFile(src.getPath(), "{\"a\":\"题\"}");
		File zip = new File(ctx.getFilesDir(), "t.zip");
		ZipParameters p = new ZipParameters();
		p.setEncryptFiles(true);
		p.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		new ZipFile(zip, "20261201".toCharArray()).addFile(src, p);

		final List<Message> got = unzip(zip, ctx.getFilesDir() + "/out1", "20261201");
		assertEquals(CompressStatus.START, got.get(0).what);
		assertEquals(CompressStatus.COMPLETED, got.get(got.size() - 1).what);
		assertEquals("{\"a\":\"题\"}", FileUtil.readFile(ctx.getFilesDir() + "/out1/题目.json"));

		List<Message> bad = unzip(zip, ctx.getFilesDir() + "/out2", "wrong");
		Message last = bad.get(bad.size() - 1);
		assertEquals(CompressStatus.ERROR, last.what);
		assertNotNull(last.getData().getString(CompressStatus.ERROR_COM));
		assertTrue(zip.exists());
	}

	private static List<Message> unzip(File zip, String out, String password) throws Exception {
		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Message copy = new Message();
				copy.copyFrom(msg);
				got.add(copy);
			}
		};
		ZipUtil.unZipFileWithProgress(zip, out, password, handler, false);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				int w = got.isEmpty() ? -1 : got.get(got.size() - 1).what;
				return w == CompressStatus.COMPLETED || w == CompressStatus.ERROR;
			}
		});
		return got;
	}
}
