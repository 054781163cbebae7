// Stand-in for a mail service (none can be had here): parse-server's email adapter that appends
// each mail it is asked to send, as one JSON line (to, subject, text with the link), to the
// mailbox file named in the config.
const fs = require('fs');
const path = require('path');

module.exports = function MailboxAdapter(options) {
  const mailbox = path.resolve(options.mailbox);
  return {
    sendMail({ to, subject, text }) {
      fs.appendFileSync(mailbox, JSON.stringify({ to, subject, text }) + '\n');
      return Promise.resolve();
    },
  };
};
