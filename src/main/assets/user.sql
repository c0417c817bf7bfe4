-- Schema of user.db (GlobalValue.onInitApp creates the file from it): the user's id and limits, the
-- saved remotes (f_model) with their pulses, key maps and extension keys (f_keymap).
CREATE TABLE user_info (kongid VARCHAR, count INT DEFAULT 10, isupdate INT DEFAULT 0, appname VARCHAR, appvercode VARCHAR, appvername VARCHAR, apptype VARCHAR, appdesc VARCHAR, apkname VARCHAR);
CREATE TABLE f_model (f_id INTEGER PRIMARY KEY AUTOINCREMENT, f_name VARCHAR, d_id INT, d_name VARCHAR, mf_name VARCHAR, m_id INT, m_name VARCHAR, m_code INT, f_index INT, freq INT);
CREATE TABLE key_pulse (m_id INT, k_p_code VARCHAR, k_p_pulse VARCHAR);
CREATE TABLE key_map (k_id INT, m_id INT, k_public INT, k_name VARCHAR, k_ename VARCHAR, k_cname VARCHAR, k_memo VARCHAR);
CREATE TABLE f_keymap (fk_id INTEGER PRIMARY KEY AUTOINCREMENT, fk_alias VARCHAR, fk_code VARCHAR, fk_name VARCHAR, f_id INT);
